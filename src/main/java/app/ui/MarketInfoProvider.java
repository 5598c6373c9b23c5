/*
 * Implements the AppConfig callbacks that a market-info module calls. Each one forwards to the
 * session's user settings, the quote cache and subscription helpers, the watchlist, the
 * order-input fragment or a broadcast that drives navigation. Quote lookups and subscriptions take
 * keys of the form exchange:code and return null or false when anything throws. Order-input
 * requests either show the order fragment directly or, when there is no fragment, switch the
 * centre tab by broadcast and post delayed tasks that carry the stock and order action. The shared
 * DEFAULT instance starts with layout id -1 and no quote.
 */
package app.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;

import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.StatusManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.AYNewsDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.marketinfo.CenterTab;
import app.dispatch.ApiHelper;
import app.dispatch.ClientSession;
import app.dispatch.QuoteManager;
import app.dispatch.QuoteSubscription;
import util.StringUtil;
import app.marketinfo.AppConfig;
import app.market.NewsFragment;
import core.AppContext;
import app.common.PriceFormatter;

public final class MarketInfoProvider implements AppConfig {
    /**
     * Returned by getOrderLayoutID. It is -1 on DEFAULT until setOrderInputLayoutID is called.
     */
    public int orderLayoutId;
    /**
     * Passed to the order fragment when one is shown. It is set through setQuote and stays null
     * until then.
     */
    public Quote quote;
    public static final MarketInfoProvider DEFAULT;

    static {
        MarketInfoProvider provider = new MarketInfoProvider();
        provider.orderLayoutId = -1;
        DEFAULT = provider;
    }

    @Override
    public final String getWebApiDataServerDomain() {
        return ClientSession.INSTANCE.getUserSetting().WebAPIDataServerDomain();
    }

    @Override
    public final String getQuoteField1(HashMap quoteData) {
        try {
            Map map = QuoteManager.quoteCache;
            // Looks up the autoboxed Integer key 1 in the given map. A null map or a non-String
            // value throws, and the method then returns null.
            return (String) quoteData.get(1);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public final boolean isReutersMarketDataEnabled(String exchange) {
        return ClientSession.INSTANCE.getUserSetting().LanberelReutersMarketDataEnabledForExchange(exchange);
    }

    @Override
    public final void openOrderInputPrimary(Fragment fragment, String exchange, String stockCode, int pageType) {
        try {
            // The order action code depends on a global config flag. The primary and secondary
            // entry points differ only in this code and in the task type they post, 0 here and 1
            // there.
            String orderAction = config.AppConfig.getInstance().isPhillip_logic() ? "12" : "10";
            // When a host fragment is given, the order input opens in place and no navigation
            // broadcast is sent.
            if (fragment != null) {
                OrderInputFragment.showOrderInput(fragment, pageType, exchange, this.quote, orderAction);
                return;
            }
            // Switches the centre tab to the quote page first. The tasks below run 100 ms and 200
            // ms after this broadcast has been sent.
            AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.Quote));
            // Without an exchange, the order broadcast carries only the stock code
            // (QuoteActionTask type 0). With an exchange, it also carries the exchange code
            // (QuoteBroadcastTask type 0).
            if (StringUtil.isEmpty(exchange)) {
                AppContext.postDelayed(new QuoteActionTask(0, stockCode, orderAction), 100L);
            } else {
                AppContext.postDelayed(new QuoteBroadcastTask(exchange, 0, stockCode, orderAction), 100L);
            }
            // At 200 ms, a quote-reload broadcast for the same stock follows the order broadcast
            // sent at 100 ms.
            AppContext.postDelayed(new TabBroadcastTask(stockCode, 0), 200L);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final String getIndexBarHiddenStreamingProductId() {
        try {
            return ClientSession.INSTANCE.getUserSetting().IndexBarHiddenStreamingLanberelProductID();
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public final String getQuoteField7(HashMap quoteData) {
        try {
            Map map = QuoteManager.quoteCache;
            // Same lookup as getQuoteField1, with key 7.
            return (String) quoteData.get(7);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public final HashMap getQuoteData(String key) {
        try {
            // key has the form "exchange:code"
            String[] parts = key.split(":");
            // A key without a colon makes parts[1] throw, and the method then returns null.
            return QuoteManager.getInstance().getQuote(parts[0], parts[1]);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public String getLanberelWebServiceAuthCode() {
        return WebServiceAuth.INSTANCE.getLanberelWebServiceAuthCode();
    }

    @Override
    public String getNVQuoteWebServiceAuthCode() {
        try {
            // Any failure while building the code gives an empty string instead of null.
            return WebServiceAuth.INSTANCE.getNVQuoteWebServiceAuthCode();
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Override
    public int getOrderLayoutID() {
        return this.orderLayoutId;
    }

    @Override
    public final String getQuoteMeterBaseUrl() {
        return ClientSession.INSTANCE.getUserSetting().DZHIQuoteMeterBaseURL();
    }

    @Override
    public final void closeOrderInput() {
        try {
            // OrderInputFragment.instance tracks the open order fragment. It is cleared after the
            // remove transaction is committed, so a second close does nothing.
            Fragment orderInputFragment = OrderInputFragment.instance;
            if (orderInputFragment != null) {
                FragmentTransaction transaction = orderInputFragment.getFragmentManager().beginTransaction();
                transaction.remove(orderInputFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();
                OrderInputFragment.instance = null;
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final boolean hasAccessTo(String value) {
        return ClientSession.INSTANCE.hasAccessTo(value);
    }

    @Override
    public final String getQuoteField2(HashMap quoteData) {
        try {
            Map map = QuoteManager.quoteCache;
            // Same lookup as getQuoteField1, with key 2.
            return (String) quoteData.get(2);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public final boolean isActive() {
        return StatusManager.instance.isActive();
    }

    @Override
    public final boolean subscribeQuotes(String[] keys) {
        try {
            ArrayList subscriptions = new ArrayList();
            for (int i = 0; i < keys.length; i++) {
                // Each key is split into an exchange and a code. One malformed key throws before
                // subscribe is reached, so nothing in the batch is subscribed and the method
                // returns false.
                String[] parts = keys[i].split(":");
                subscriptions.add(new QuoteSubscription(parts[0], parts[1]));
            }
            ApiHelper.INSTANCE.subscribe(subscriptions, false);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public final boolean useLanberelPriceServerForIndexBar() {
        try {
            return ClientSession.INSTANCE.getUserSetting().IndexBarUseLanberelPriceServer();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public final boolean requestQuote(String key) {
        // Returns true whenever requestQuote returns; any exception it throws propagates to the
        // caller.
        ApiHelper.requestQuote(key, false, false);
        return true;
    }

    @Override
    public final void openOrderInputSecondary(Fragment fragment, String exchange, String stockCode, int pageType) {
        try {
            // Same flow as openOrderInputPrimary, but without the flag the action code is "11"
            // instead of "10", and the posted tasks use type 1.
            String orderAction = config.AppConfig.getInstance().isPhillip_logic() ? "12" : "11";
            if (fragment != null) {
                OrderInputFragment.showOrderInput(fragment, pageType, exchange, this.quote, orderAction);
                return;
            }
            AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.Quote));
            if (StringUtil.isEmpty(exchange)) {
                AppContext.postDelayed(new QuoteActionTask(1, stockCode, orderAction), 100L);
            } else {
                AppContext.postDelayed(new QuoteBroadcastTask(exchange, 1, stockCode, orderAction), 100L);
            }
            AppContext.postDelayed(new TabBroadcastTask(stockCode, 1), 200L);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public final void addToWatchlist(String exchange, String stockCode, String detail, String extraDetail) {
        // A null code, or one that is blank after trimming, adds nothing.
        if (stockCode != null) {
            String code = stockCode.trim();
            if (code.length() > 0) {
                // Without an exchange, derive it from the code: up to 5 characters is HKEX,
                // a leading '6' is Shanghai, anything else Shenzhen.
                if (StringUtil.isEmpty(exchange)) {
                    if (code.length() <= 5) {
                        exchange = "HKEX";
                    } else if (code.charAt(0) == '6') {
                        exchange = "SHA";
                    } else {
                        exchange = "SZA";
                    }
                }
                // When detail is null, extraDetail is dropped as well and both are passed as null.
                // The item goes to the path built from the current watchlist name.
                if (detail != null) {
                    WatchlistManager.instance.add(exchange, code, detail, extraDetail, WatchlistManager.toPath(WatchlistManager.currentName));
                } else {
                    WatchlistManager.instance.add(exchange, code, null, null, WatchlistManager.toPath(WatchlistManager.currentName));
                }
            }
        }
    }

    @Override
    public final void updateOrderPrice(String value) {
        OrderInputFragment.updatePriceFromQuote(value);
    }

    @Override
    public final String getQuoteField8(HashMap quoteData) {
        try {
            Map map = QuoteManager.quoteCache;
            // Same lookup as getQuoteField1, with key 8.
            return (String) quoteData.get(8);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public void setOrderInputLayoutID(int orderLayoutId) {
        this.orderLayoutId = orderLayoutId;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    @Override
    public final void gotoQuote(String stockCode) {
        AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.Quote));
        // After 600 ms, TabBroadcastTask type 2 sends either a CN goto-quote broadcast or a
        // quote-reload broadcast, depending on cnMode at that moment.
        AppContext.postDelayed(new TabBroadcastTask(stockCode, 2), 600L);
    }

    @Override
    public final void selectDate(String value) {
        if (value != null) {
            // The value is trimmed before the empty check, so input made only of whitespace
            // selects nothing.
            value = value.trim();
        }
        if (value != null && value.length() > 0) {
            UiHelper.select(value.trim());
        }
    }

    @Override
    public final void openNewsDetail(NewsFragment newsFragment, News news) {
        // The fragment must be attached here, because its activity both builds and launches the
        // intent.
        Activity activity = newsFragment.getActivity();
        Activity launchingActivity = newsFragment.getActivity();
        String id = news.getId();
        String title = news.getTitle();
        int launchMode = AYNewsDetailActivity.launchMode;
        Intent intent = new Intent(launchingActivity, AYNewsDetailActivity.class);
        DecimalFormat decimalFormat = PriceFormatter.decimalFormat;
        // A null id and a null title are sent as empty strings, so the detail screen receives both
        // extras in every case.
        if (id == null) {
            id = "";
        }
        intent.putExtra("newsID", id);
        if (title == null) {
            title = "";
        }
        intent.putExtra("newsTitle", title);
        // Sets the detail screen's action bar to show the back button and the title and to hide
        // the menu.
        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
        activity.startActivity(intent);
    }

    @Override
    public final String getQuoteField3(HashMap quoteData) {
        try {
            Map map = QuoteManager.quoteCache;
            // Same lookup as getQuoteField1, with key 3.
            return (String) quoteData.get(3);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public final boolean forceRealTimeForIndexBar() {
        return ClientSession.INSTANCE.getUserSetting().IndexBarUseLanberelForceToUseRealTime();
    }
}
