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
        CNMarketDetailActivity a = activity;
        switch (kind) {
            case 0:
                a.showProgressDialog(false);
                ApiHelper.requestQuote(a.exchangeCode + ":" + a.productCode, false, false);
                return;
            case 1:
                a.highlightTab(0, a.timeButton, a.klineButton, a.f10Button, a.informationButton);
                CNMarketDetailActivity.showTab(a, "time");
                return;
            case 2:
                a.highlightTab(1, a.timeButton, a.klineButton, a.f10Button, a.informationButton);
                CNMarketDetailActivity.showTab(a, "kline");
                return;
            case 3:
                a.highlightTab(2, a.timeButton, a.klineButton, a.f10Button, a.informationButton);
                CNMarketDetailActivity.showTab(a, "f10");
                return;
            case 4:
                a.highlightTab(3, a.timeButton, a.klineButton, a.f10Button, a.informationButton);
                CNMarketDetailActivity.showTab(a, "info");
                return;
            case 5:
                a.dropDownLayout.setVisibility(a.dropDownLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            case 6: {
                Intent intent = new Intent(a, CNTradeDetailActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU_BUTTON, false);
                intent.putExtra("initTab", NumberFormatter.marketIndexOf(a.exchangeCode));
                a.startActivity(intent);
                return;
            }
            case 7:
                WatchlistManager.instance.add(a.exchangeCode, a.productCode, a.productName, null,
                        WatchlistManager.toPath(WatchlistManager.currentName));
                return;
        }
    }
}
