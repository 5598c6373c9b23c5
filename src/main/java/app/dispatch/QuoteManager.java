package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import dispatch.QuoteEntry;
import hk.com.lanberel.xml.model.quote_enq_response;
import hk.com.lanberel.xml.model.quote_enq_response_trade_info;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Streaming prices. Quotes travel on the trade connection (ClientSession): quote_enq asks once,
 * quote_subscribe/quote_unsubscribe manage the stream, and every quote_enq_response carries one
 * record (field id to value; 10000 exchange, 10001 product code, 1 last, ...). Records are cached
 * by "exchange:code" and handed to the registered callbacks on the main thread.
 */
public class QuoteManager {
    public static final HashMap<String, HashMap<Integer, String>> quoteCache = new HashMap<>();
    /** The trade info (settle currencies) of each product's last quote, by the same key. */
    public static final HashMap<String, quote_enq_response_trade_info> tradeInfos = new HashMap<>();

    private static final QuoteManager DEFAULT = new QuoteManager();
    private static boolean allowProductCodeChange;

    private QuoteCallback callback;
    private QuoteCallback secondCallback;
    private boolean priceLoginSent;

    public static QuoteManager getInstance() {
        return DEFAULT;
    }

    /** The feed quotes are requested from: the alternate price API when the server enables it. */
    public static QuoteManager getQuoteProvider() {
        try {
            if (ClientSession.INSTANCE.getUserSetting().AlternatePriceAPIInfoSupported()) {
                return AlternatePriceApi.INSTANCE;
            }
        } catch (Throwable ignored) {
        }
        return DEFAULT;
    }

    public static HashMap<Integer, String> buildRequestParams(String exchangeCode, String productCode, String productName) {
        HashMap<Integer, String> params = new HashMap<>();
        params.put(10000, exchangeCode);
        params.put(10001, productCode);
        params.put(2, productName);
        return params;
    }

    /** Splits a queue field ("broker,price,volume@broker,price,volume...") into its entries. */
    public static QuoteEntry[] findEntries(String queue) {
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        String[] levels = queue.split("@");
        QuoteEntry[] result = new QuoteEntry[levels.length];
        for (int i = 0; i < levels.length; i++) {
            String[] parts = levels[i].split(",", -1);
            result[i] = new QuoteEntry(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }
        return result;
    }

    public void setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(boolean allow) {
        allowProductCodeChange = allow;
    }

    public void setCallback(QuoteCallback value) {
        callback = value;
    }

    public void setSecondCallback(QuoteCallback value) {
        secondCallback = value;
    }

    public HashMap getQuote(String exchangeCode, String productCode) {
        return getCachedEntry(exchangeCode, productCode);
    }

    public HashMap getCachedEntry(String exchangeCode, String productCode) {
        return quoteCache.get(exchangeCode + ":" + productCode);
    }

    public String getFieldValue(HashMap record, int fieldId) {
        return record == null ? null : (String) record.get(fieldId);
    }

    public String getPriceToken() {
        return ClientSession.INSTANCE.loginString();
    }

    /** The login this feed needs before quotes, or null when the trade login is enough. */
    public PriceLoginRequest getPriceLoginRequestMessage() {
        String token = getPriceToken();
        if (token == null) {
            return null;
        }
        PriceLoginRequest request = new PriceLoginRequest();
        request.messageType = 101;
        request.setPriceToken(token);
        request.build();
        return request;
    }

    /** Asks for one snapshot of the product in params (see buildRequestParams). */
    public void requestQuote(HashMap params) {
        send("quote_enq", (String) params.get(10000), (String) params.get(10001));
    }

    /** Answers from the cache at once when the product is there, and asks the server otherwise. */
    public void requestQuoteNonBlocking(HashMap params) {
        final HashMap cached = getQuote((String) params.get(10000), (String) params.get(10001));
        if (cached != null) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(cached));
        } else {
            requestQuote(params);
        }
    }

    void subscribe(QuoteSubscription subscription) {
        send("quote_subscribe", subscription.exchangeCode, subscription.productCode);
    }

    void unsubscribe(QuoteSubscription subscription) {
        send("quote_unsubscribe", subscription.exchangeCode, subscription.productCode);
    }

    /** Sends the feed login once per connection life, when this feed needs one. */
    void login() {
        if (priceLoginSent) {
            return;
        }
        PriceLoginRequest request = getPriceLoginRequestMessage();
        if (request != null && request.isReady()) {
            ClientSession.INSTANCE.sendRequest(request);
            priceLoginSent = true;
        }
    }

    private void send(String aType, String exchangeCode, String productCode) {
        login();
        ApiRequest request = new ApiRequest();
        request.getRequestMessage().a_type = aType;
        request.getRequestMessage().exchange_code = exchangeCode;
        request.getRequestMessage().product_code = productCode;
        ClientSession.INSTANCE.sendRequest(request);
    }

    /** Main thread: caches a record from the server and hands it on. */
    static void quoteArrived(ApiRequest request, quote_enq_response reply) {
        HashMap<Integer, String> record = reply.price;
        if (record == null || record.get(10000) == null || record.get(10001) == null) {
            return;
        }
        if (!allowProductCodeChange && request != null && request.getRequestMessage().product_code != null) {
            record.put(10001, request.getRequestMessage().product_code);
        }
        String key = record.get(10000) + ":" + record.get(10001);
        tradeInfos.put(key, reply.trade_info);
        HashMap<Integer, String> previous = quoteCache.get(key);
        if (previous != null) {
            previous.putAll(record);
            record = previous;
        } else {
            quoteCache.put(key, record);
        }
        deliver(record);
    }

    private static void deliver(HashMap record) {
        for (QuoteCallback target : targets()) {
            target.deliverQuote(record);
        }
    }

    /** Main thread: the server refused a quote request; the screens listening are told why. */
    static void quoteRefused(ApiRequest request, String reason) {
        for (QuoteCallback target : targets()) {
            target.onQuoteRefused(request.getRequestMessage().product_code, reason);
        }
    }

    private static LinkedHashSet<QuoteCallback> targets() {
        LinkedHashSet<QuoteCallback> targets = new LinkedHashSet<>();
        for (QuoteManager manager : new QuoteManager[]{DEFAULT, AlternatePriceApi.INSTANCE}) {
            if (manager.callback != null) {
                targets.add(manager.callback);
            }
            if (manager.secondCallback != null) {
                targets.add(manager.secondCallback);
            }
        }
        return targets;
    }
}
