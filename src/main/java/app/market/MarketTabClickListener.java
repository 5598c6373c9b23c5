/*
 * Handles clicks in the market info screen. Mode 0 switches the center tab to the market page; any
 * other mode refreshes market data in the owning fragment and in its host.
 */
package app.market;

import android.view.View;

import app.marketinfo.CenterTab;
import core.AppContext;
import app.handlers.ResponseHandler;
import marketinfo.MarketInfoFragment;

public final class MarketTabClickListener implements View.OnClickListener {
    /**
     * 0 switches tabs; every other value refreshes.
     */
    public final int mode;
    public final MarketInfoFragment owner;

    public MarketTabClickListener(MarketInfoFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch(this.mode) {
        case 0:
            Object host = this.owner.host;
            // Nothing happens without a host. The broadcast carries CenterTab.Market under
            // TabItemKey, and the two follow-up tasks are posted with 100 ms and 200 ms delays.
            if(host != null) {
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.Market));
                AppContext.postDelayed(new androidx.emoji2.text.FollowUpTask(13), 100L);
                AppContext.postDelayed(new androidx.emoji2.text.FollowUpTask(14), 200L);
            }
            break;
        default:
            MarketInfoFragment fragment = this.owner;
            // The owner always refreshes. The host, when present, must be a ResponseHandler whose
            // target is a CenterTabHost, and that target is refreshed as well.
            fragment.refreshMarketInfo();
            host = fragment.host;
            if(host != null) {
                ((CenterTabHost)((ResponseHandler)host).target).refreshMarketInfo();
            }
        }

    }
}
