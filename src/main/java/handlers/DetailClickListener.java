/*
 * Turns a press on a CN market detail button into one action picked by the kind fixed at
 * construction, reading the page's public fields for codes, tab buttons and panels. Each case
 * returns, so one press runs one action, and a kind outside 0 to 7 does nothing.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import app.dispatch.ApiHelper;
import format.NumberFormatter;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

/**
 * Buttons of the CN market detail page, by kind: 0 reloads the quote, 1 to 4 switch the lower
 * panel to time, kline, F10 and information, 5 shows or hides the drop-down panel, 6 opens the
 * trade page on this market, 7 adds the product to the watchlist.
 */
public final class DetailClickListener implements View.OnClickListener {
    public final CNMarketDetailActivity activity;
    public final int kind;

    public DetailClickListener(CNMarketDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The progress dialog goes up before the quote request is sent.
                activity.showProgressDialog(false);
                // The quote key joins the exchange and product codes with a colon, so "SHA" and
                // "600000" give "SHA:600000".
                ApiHelper.requestQuote(activity.exchangeCode + ":" + activity.productCode, false, false);
                return;
            case 1:
                // The first argument is the tab's position in the button list after it, so 0 to 3
                // line up with time, kline, F10 and information.
                activity.highlightTab(0, activity.timeButton, activity.klineButton, activity.f10Button, activity.informationButton);
                CNMarketDetailActivity.showTab(activity, "time");
                return;
            case 2:
                activity.highlightTab(1, activity.timeButton, activity.klineButton, activity.f10Button, activity.informationButton);
                CNMarketDetailActivity.showTab(activity, "kline");
                return;
            case 3:
                activity.highlightTab(2, activity.timeButton, activity.klineButton, activity.f10Button, activity.informationButton);
                CNMarketDetailActivity.showTab(activity, "f10");
                return;
            case 4:
                activity.highlightTab(3, activity.timeButton, activity.klineButton, activity.f10Button, activity.informationButton);
                CNMarketDetailActivity.showTab(activity, "info");
                return;
            case 5:
                // An INVISIBLE panel counts as hidden here and becomes VISIBLE.
                activity.dropDownLayout.setVisibility(activity.dropDownLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            case 6: {
                Intent intent = new Intent(activity, CNTradeDetailActivity.class);
                intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                // The trade page opens on the tab that NumberFormatter.marketIndexOf gives for
                // this exchange code.
                intent.putExtra("initTab", NumberFormatter.marketIndexOf(activity.exchangeCode));
                activity.startActivity(intent);
                return;
            }
            case 7:
                // The list path comes from the current watchlist's name, and the fourth argument
                // is passed as null.
                WatchlistManager.instance.add(activity.exchangeCode, activity.productCode, activity.productName, null,
                        WatchlistManager.toPath(WatchlistManager.currentName));
                return;
        }
    }
}
