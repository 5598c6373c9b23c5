/*
 * Declares what the market-info screens need from the app that hosts them. This covers server
 * domains and auth codes, switches for the index bar and market data, quote lookups and
 * subscriptions, and the order-input, watchlist, quote and news-detail screens those pages open.
 */
package app.marketinfo;

import android.app.Fragment;

import java.util.HashMap;

import app.market.NewsFragment;
import hk.lanberel.ketradepro.marketinfo.models.News;

/**
 * What the market-info screens ask of the app that hosts them: server settings, quote fields,
 * subscriptions and the trade screens they open.
 */
public interface AppConfig {

    String getWebApiDataServerDomain();

    String getQuoteMeterBaseUrl();

    String getLanberelWebServiceAuthCode();

    String getNVQuoteWebServiceAuthCode();

    String getIndexBarHiddenStreamingProductId();

    boolean useLanberelPriceServerForIndexBar();

    boolean forceRealTimeForIndexBar();

    boolean isReutersMarketDataEnabled(String exchange);

    boolean hasAccessTo(String value);

    boolean isActive();

    /**
     * Each numbered quote-field getter takes a quote data map and returns one field of it as text.
     */
    String getQuoteField1(HashMap quoteData);

    String getQuoteField2(HashMap quoteData);

    String getQuoteField3(HashMap quoteData);

    String getQuoteField7(HashMap quoteData);

    String getQuoteField8(HashMap quoteData);

    HashMap getQuoteData(String key);

    boolean requestQuote(String key);

    boolean subscribeQuotes(String[] keys);

    /**
     * Both order-input calls take the calling fragment, the exchange, the stock code and the id of
     * the container to show the input in.
     */
    void openOrderInputPrimary(Fragment fragment, String exchange, String stockCode, int containerId);

    void openOrderInputSecondary(Fragment fragment, String exchange, String stockCode, int containerId);

    void closeOrderInput();

    void updateOrderPrice(String value);

    int getOrderLayoutID();

    void setOrderInputLayoutID(int orderLayoutId);

    void addToWatchlist(String exchange, String stockCode, String detail, String extraDetail);

    void gotoQuote(String stockCode);

    void selectDate(String value);

    void openNewsDetail(NewsFragment newsFragment, News news);
}
