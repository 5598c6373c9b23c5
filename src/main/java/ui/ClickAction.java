package ui;

import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ui.fragment.TradeDetailFragment;

/**
 * A click listener whose behaviour is chosen by kind. 7: the drawer's button area takes the click
 * so it does not fall through to the screen behind. 9: the CN trade refresh button reloads the
 * trade pages of the current market.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;

    public ClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 9:
                // TradeDetailFragment pages reload when the broadcast names their market.
                Intent intent = new Intent("CNReloadStock");
                intent.putExtra("currentMarket", TradeDetailFragment.currentMarketCode);
                view.getContext().getApplicationContext().sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
