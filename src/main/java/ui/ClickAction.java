package ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.LogoutDialogListener;
import hk.com.lanberel.ui.fragment.TradeDetailFragment;

/**
 * A click listener whose behaviour is chosen by kind. 7: the after-login drawer's logout area asks
 * to log out (LogoutDialogListener). 9: the CN trade refresh button reloads the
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
            case 7:
                // The drawer's logout entry: the drawer fragment asks before logging out.
                Activity activity = (Activity) view.getContext();
                new LogoutDialogListener(activity.getFragmentManager().findFragmentById(R.id.leftDrawerFragment)).onClick(view);
                break;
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
