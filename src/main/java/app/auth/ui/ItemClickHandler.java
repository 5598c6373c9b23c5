/*
 * Reacts to list item taps according to the mode fixed at construction. Mode 0 serves token rows.
 * The row's refresh listener, which TokenRowAdapter stores as the row's tag, runs only when the
 * row has one and its next-code button is enabled. The shared user list then reports a selection
 * for accessibility in every case.
 */
package app.auth.ui;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.order_response_order;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int mode;

    public ItemClickHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
        switch (mode) {
            case 0:
                OtpRefreshClickListener refreshListener = (OtpRefreshClickListener)v.getTag();
                View nextOtpButton = v.findViewById(R.id.next_otp);
                if ((refreshListener != null) && (nextOtpButton.isEnabled())) {
                    refreshListener.onClick(v);
                }
                LoginFragment.userList.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                break;
            default:
                try {
                    // Any other mode reads the tapped item as an order response; a failed cast or
                    // lookup is caught and printed.
                    order_response_order data = (order_response_order) parent.getAdapter().getItem(position);
                    String exchangeCode = data.exchange_code;

                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }
}
