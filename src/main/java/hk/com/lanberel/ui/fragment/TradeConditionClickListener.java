/*
 * Handles the conditional-order panel's buttons by writing the condition fields held in the shared
 * ConditionManager singleton and then broadcasting to the order input, or by opening a help page
 * in the web view. The order input learns of a change only through the two broadcasts, both
 * carrying the fragment's currentMarket.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.view.View;

import condition.ConditionManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.SecWebViewActivity;

/**
 * Buttons of a TradeConditionFragment. 0 cancel: drops the condition. 1 confirm: keeps the chosen
 * condition with its trigger and stop limit prices. Both tell the order input of the market
 * ("CNChangedConditionalOrder") and close the panel ("CNhideConditionalOrder"). 2 opens the
 * condition help page.
 */
public final class TradeConditionClickListener implements View.OnClickListener {
    public final TradeConditionFragment fragment;
    public final int action;

    public TradeConditionClickListener(TradeConditionFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        ConditionManager manager = ConditionManager.getInstance();
        switch (action) {
            case 0:
                // Cancel clears all three stored values and both input fields, so the panel
                // reopens empty and closePanel reports an empty condition.
                manager.setOrder_condition("");
                manager.setTriger_price("");
                manager.setStoplimit_price("");
                fragment.triggerPriceInput.setText("");
                fragment.stopLimitPriceInput.setText("");
                closePanel(manager);
                return;
            case 1:
                // Confirm stores the typed prices trimmed of surrounding spaces; the condition
                // itself is left as it already stands in the manager.
                manager.setTriger_price(fragment.triggerPriceInput.getText().toString().trim());
                manager.setStoplimit_price(fragment.stopLimitPriceInput.getText().toString().trim());
                closePanel(manager);
                return;
            default:
                Intent intent = new Intent(fragment.getActivity(), SecWebViewActivity.class);
                intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                intent.putExtra(SecWebViewActivity.contentUrlKey, ExtendedApplication.CONDITION_HELP_URL);
                fragment.getActivity().startActivity(intent);
        }
    }

    public void closePanel(ConditionManager manager) {
        // The changed broadcast goes out before the hide one, and it reads the condition from the
        // manager at send time, so it carries whatever onClick has just stored.
        Intent changed = new Intent("CNChangedConditionalOrder");
        changed.putExtra("market", fragment.currentMarket);
        changed.putExtra("conditionNow", manager.getOrder_condition());
        fragment.getActivity().sendBroadcast(changed);
        Intent hide = new Intent("CNhideConditionalOrder");
        hide.putExtra("market", fragment.currentMarket);
        fragment.getActivity().sendBroadcast(hide);
    }
}
