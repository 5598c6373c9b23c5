/*
 * Receives broadcasts for a CnTradeInputFragment and updates its inputs only when the broadcast's
 * market equals owner.market. Action 0 handles a conditional-order change and marks the condition
 * button selected when the new condition is non-empty. Any other action copies a table price into
 * the price field, but only while the current price type counts as a price order.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pricing.PriceCalculator;

public final class ConditionalOrderReceiver extends BroadcastReceiver {

    public final int action;
    public final CnTradeInputFragment owner;

    public ConditionalOrderReceiver(CnTradeInputFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (action) {
            case 0:
                try {
                    // Any exception here, such as a null action or a missing extra, is printed and
                    // the broadcast dropped.
                    if ((intent != null) && (intent.getAction().equals("CNChangedConditionalOrder"))
                            && intent.getStringExtra("market").equals(owner.market)) {
                        String conditionStr = intent
                                .getStringExtra("conditionNow");
                        owner.conditionButton.setSelected(!conditionStr.equals(""));
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                // No catch surrounds this branch, so a broadcast without a market extra throws
                // from onReceive.
                if ((intent != null) && (intent.getAction().equals("CNReloadPrice"))) {
                    String price = (String) intent.getSerializableExtra("tablePrice");
                    String market = (String) intent.getSerializableExtra("market");
                    if (PriceCalculator.isPriceOrderType(owner.lastPriceText) && market.equals(owner.market)) {
                        owner.priceEdit.setText(price);
                    }
                }
        }
    }
}
