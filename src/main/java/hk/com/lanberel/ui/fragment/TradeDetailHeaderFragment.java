/*
 * Shows three lines built from the signed-in client account and the cash total and last-update
 * text stored in ConditionManager. It reads them on first setup and again on every resume, so
 * returning to the screen picks up values changed meanwhile. It does not listen for changes in
 * between.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import condition.ConditionManager;
import hk.com.lanberel.istar.trade.R;

/**
 * The fixed header above the order and position pages of the CN trade screen: the account, its
 * available cash and when the portfolio was last updated, as the trade page left them in
 * ConditionManager.
 */
public class TradeDetailHeaderFragment extends BaseFragment {
    public TextView accountTextView;
    public TextView cashTextView;
    public TextView updatedTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        accountTextView = new TextView(context);
        cashTextView = new TextView(context);
        updatedTextView = new TextView(context);
        root.addView(accountTextView);
        root.addView(cashTextView);
        root.addView(updatedTextView);
        return root;
    }

    @Override
    public void initViews() {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // Without views there is nothing to fill. All three are created together in onCreateView,
        // so checking one covers them all.
        if (accountTextView == null) {
            return;
        }
        ConditionManager manager = ConditionManager.getInstance();
        accountTextView.setText(ClientSession.INSTANCE.getClientAccCode());
        cashTextView.setText(getString(R.string.CN_trade_input_available) + " " + manager.getTotal_cash());
        updatedTextView.setText(getString(R.string.footer_lastupdated_text) + " " + manager.getLast_updated_string());
    }
}
