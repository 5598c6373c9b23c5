package app.dispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests that screens start without building them themselves: the quote subscriptions of the
 * screen on show, and the account enquiries (portfolio, client orders, IPO lists).
 */
public final class ApiHelper {
    public static final ApiHelper INSTANCE = new ApiHelper();

    private final ArrayList<QuoteSubscription> subscriptions = new ArrayList<>();
    private boolean streaming = true;

    private ApiHelper() {
    }

    // ---- quotes ----

    /** Logs the quote feed in when it needs its own login. */
    public static void prepare() {
        QuoteManager.getQuoteProvider().login();
    }

    /** Streams the given products; without append the earlier subscriptions are dropped first. */
    public void subscribe(List<QuoteSubscription> list, boolean append) {
        if (!append) {
            unsubscribeAll();
        }
        for (QuoteSubscription subscription : list) {
            if (!subscriptions.contains(subscription)) {
                subscriptions.add(subscription);
                if (streaming) {
                    QuoteManager.getQuoteProvider().subscribe(subscription);
                }
            }
        }
    }

    /** As subscribe; snapshotOnly asks once instead of streaming (the feed is real-time by default). */
    public void subscribeWithOptions(List<QuoteSubscription> list, boolean append, boolean snapshotOnly, boolean realTime) {
        if (!snapshotOnly) {
            subscribe(list, append);
            return;
        }
        for (QuoteSubscription subscription : list) {
            QuoteManager.getQuoteProvider().requestQuote(
                    QuoteManager.buildRequestParams(subscription.exchangeCode, subscription.productCode, null));
        }
    }

    /** Asks once for each entry, given as QuoteSubscription or "exchange:code". */
    public void requestQuotes(ArrayList list, boolean stream) {
        ArrayList<QuoteSubscription> wanted = new ArrayList<>();
        for (Object item : list) {
            wanted.add(item instanceof QuoteSubscription ? (QuoteSubscription) item
                    : new QuoteSubscription(item.toString().split(":")[0], item.toString().split(":")[1]));
        }
        subscribeWithOptions(wanted, true, !stream, true);
    }

    /** key is "exchange:code"; stream keeps it coming, otherwise one snapshot is asked for. */
    public static void requestQuote(String key, boolean stream, boolean append) {
        String[] split = key.split(":");
        ArrayList<QuoteSubscription> list = new ArrayList<>();
        list.add(new QuoteSubscription(split[0], split[1]));
        INSTANCE.subscribeWithOptions(list, append, !stream, true);
    }

    public static void subscribeQuote(String exchangeCode, String productCode, boolean append) {
        ArrayList<QuoteSubscription> list = new ArrayList<>();
        list.add(new QuoteSubscription(exchangeCode, productCode));
        INSTANCE.subscribe(list, append);
    }

    public static void unsubscribeAll() {
        for (QuoteSubscription subscription : INSTANCE.subscriptions) {
            QuoteManager.getQuoteProvider().unsubscribe(subscription);
        }
        INSTANCE.subscriptions.clear();
    }

    /** Subscribes the current list again, and refreshes the portfolio the screen shows with it. */
    public static void refreshSubscriptions() {
        if (INSTANCE.streaming) {
            for (QuoteSubscription subscription : INSTANCE.subscriptions) {
                QuoteManager.getQuoteProvider().subscribe(subscription);
            }
        }
        requestPortfolio();
    }

    /** Pauses (false) or resumes (true) the stream, keeping the subscription list. */
    public void setStreaming(boolean enabled) {
        if (enabled == streaming) {
            return;
        }
        streaming = enabled;
        for (QuoteSubscription subscription : subscriptions) {
            if (enabled) {
                QuoteManager.getQuoteProvider().subscribe(subscription);
            } else {
                QuoteManager.getQuoteProvider().unsubscribe(subscription);
            }
        }
    }

    // ---- account enquiries ----

    /** Portfolio of the current account: portfolio_response (or portfolio_phillip_response). */
    public static void requestPortfolio() {
        sendForAccount("portfolio");
    }

    /** Portfolio again when a screen comes back. */
    public static void reconnect() {
        prepare();
        requestPortfolio();
    }

    /** Orders of the current account: order_response of type client_order_response. */
    public static void requestClientOrders() {
        sendForAccount("client_order");
    }

    /** The IPOs open for application: ipo_master_enq_response. */
    public static void requestIpoMasters() {
        sendForAccount("ipo_master_enq");
    }

    /** The account's IPO applications: client_ipo_enq_response. */
    public static void requestClientIpos() {
        sendForAccount("client_ipo_enq");
    }

    private static void sendForAccount(String aType) {
        ClientSession session = ClientSession.INSTANCE;
        ApiRequest request = new ApiRequest();
        request.getRequestMessage().a_type = aType;
        request.getRequestMessage().client_acc_code = session.getClientAccCode();
        request.getRequestMessage().user_code = session.getUserCode();
        if (request.isReady()) {
            session.sendRequest(request);
        }
    }
}
