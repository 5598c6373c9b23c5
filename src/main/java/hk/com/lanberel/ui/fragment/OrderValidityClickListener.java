/*
 * Opens the order validity picker for a CnTradeInputFragment. On the first tap the default
 * validity items are filtered by the user's setting for owner.market and their labels are stored
 * in owner.conditionOptions. Later taps reuse that array, so a changed market or setting still
 * shows the old labels until conditionOptions is set back to null. The chosen row goes to a
 * DialogClickListener.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import app.auth.ui.DialogClickListener;
import app.dispatch.ClientSession;
import app.ui.OrderValidityItem;

import hk.com.lanberel.xml.model.ListFilter;

import java.util.ArrayList;

public final class OrderValidityClickListener implements View.OnClickListener {

    public final CnTradeInputFragment owner;

    public OrderValidityClickListener(CnTradeInputFragment cnTradeInputFragment) {
        owner = cnTradeInputFragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.conditionOptions == null) {
            ArrayList<OrderValidityItem> validities = OrderValidityItem
                    .getDefault();
            ListFilter filter = ClientSession.INSTANCE
                    .getUserSetting().getSeOrderValidityFilter(
                            owner.market);
            ArrayList<OrderValidityItem> filteredArray = ListFilter
                    .filterArray(validities, filter);
            ArrayList<String> options = new ArrayList<String>();
            for (OrderValidityItem validity : filteredArray) {
                options.add(validity.label);
            }

            owner.conditionOptions = options.toArray(new String[options
                    .size()]);
        }
        DialogClickListener listener = new DialogClickListener(this, 9);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                owner.getActivity(),
                android.R.style.Theme_Holo_Dialog);
        builder.setItems(owner.conditionOptions, listener);
        builder.show();
    }
}
