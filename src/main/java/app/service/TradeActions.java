package app.service;

import android.app.Fragment;

import app.ui.MarketInfoProvider;

/**
 * Trade actions offered by the market-info pages, carried out by the market-info provider:
 * add a stock to the watchlist, or open the order input to buy or sell it.
 */
public final class TradeActions {
    private static final TradeActions wrapper = new TradeActions();

    public static TradeActions getWrapperInstance() {
        return wrapper;
    }

    public void addStock(String exchange, String stockCode, String detail, String extraDetail) {
        MarketInfoProvider.DEFAULT.addToWatchlist(exchange, stockCode, detail, extraDetail);
    }

    public void buyStock(Fragment fragment, String exchange, String stockCode, int position) {
        MarketInfoProvider.DEFAULT.openOrderInputPrimary(fragment, exchange, stockCode, position);
    }

    public void sellStock(Fragment fragment, String exchange, String stockCode, int position) {
        MarketInfoProvider.DEFAULT.openOrderInputSecondary(fragment, exchange, stockCode, position);
    }
}
