package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.AHMapping;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.ah_mapping_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.exchange_holiday_count_response;
import hk.com.lanberel.xml.model.exchange_master_response;
import hk.com.lanberel.xml.model.logout_log_enq_response;
import hk.com.lanberel.xml.model.pg_list_response;
import hk.com.lanberel.xml.model.product_group_response;
import hk.com.lanberel.xml.model.quote_enq_response;
import hk.com.lanberel.xml.model.client_auth_response_entitlement;
import hk.com.lanberel.xml.model.user_cme_info_enq_response;
import hk.com.lanberel.xml.model.user_setting_response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one connection to the trade server and the state of the logged-in session.
 *
 * Wire format (for the server stand-in): one persistent TCP connection to
 * {@link #getDefaultTradeServerAddress()} ("host:port"; system properties trade.server.host /
 * trade.server.port, overridden by the preferences trade_server_host / trade_server_port that the
 * manual IP dialog saves; default 127.0.0.1:7001). Every message is one line of UTF-8 XML ended by
 * '\n' (line breaks inside values are written as &#10;).
 *   Request:  <request><seq>7</seq><a_type>client_auth</a_type><client_acc_code>C1</client_acc_code>...</request>
 *             Children are the non-null XMLRequestMessage fields. a_type values: see
 *             XMLRequestMessage, ApiHelper, OrderInputOrderModel (orders), this class (user_setting,
 *             exchange_master, pg_list, product_group, exchange_holiday_count, user_cme_info_enq,
 *             ah_mapping after a login) and QuoteManager (quote_enq,
 *             quote_subscribe, quote_unsubscribe, price_login).
 *   Reply:    <portfolio_response><seq>7</seq><status>0</status><message_prompt/>...fields...</portfolio_response>
 *             The root names a class in hk.com.lanberel.xml.model (unknown roots read as <response>);
 *             child elements fill its public fields of the same name, a list field takes one
 *             child element per item, a map field takes <f id="1">12.30</f> children.
 *             seq echoes the request; a push (order_trade_notification_response,
 *             quote_enq_response for a subscription) has no seq.
 */
public final class ClientSession {
    public static final ClientSession INSTANCE = new ClientSession();

    private static final List<String> MAIN_MARKETS = Arrays.asList("HKEX", "SHA", "SZA", "US");

    /** Site settings used before login (device id encryption, web-service auth). */
    public static final class ConnectionSessionSetting {
        public String SiteID = System.getProperty("trade.site.id", "SampleBroker");
        public String ConnectionKey = System.getProperty("trade.connection.key", "SampleBrokerKey");
    }

    public user_setting_response userSetting = new user_setting_response();
    private final ConnectionSessionSetting connectionSessionSetting = new ConnectionSessionSetting();
    private exchange_master_response exchangeMaster = new exchange_master_response();
    private exchange_holiday_count_response exchangeHolidayCount = new exchange_holiday_count_response();
    private product_group_response productGroup = new product_group_response();
    private pg_list_response tradableProductGroup;
    private user_cme_info_enq_response userCMEInfo;
    private client_auth_response clientAuthResponse;

    private boolean loggedIn;
    private int clientAuthState;
    private String clientAccCode;
    private String lastClientAuthUsername;
    private String lastClientAuthPassword;
    private String loginString;

    private ApiResponseListener callback;
    private ApiResponseListener secondCallback;
    private ApiResponseListener thirdCallback;
    private ApiResponseListener logoutCallback;
    private ExtendedActivity uiContext;

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final HashMap<Integer, ApiRequest> pending = new HashMap<>();
    private int nextSeq = 1;
    private Socket socket;
    private Writer writer;
    private Handler mainHandler;

    private ClientSession() {
    }

    // ---- session state ----

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setUIContext(ExtendedActivity context) {
        uiContext = context;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public void setClientAccCode(String code) {
        clientAccCode = code;
    }

    public client_auth_response getClientAuthResponse() {
        return clientAuthResponse;
    }

    public String getUserCode() {
        return clientAuthResponse == null ? null : clientAuthResponse.user_code;
    }

    public String getClientAccName() {
        if (clientAuthResponse == null) {
            return null;
        }
        return clientAuthResponse.nameOf(clientAccCode);
    }

    public String getAccountName() {
        return clientAuthResponse == null ? null : clientAuthResponse.account_name;
    }

    public String getBaseCCY() {
        return clientAuthResponse == null || clientAuthResponse.base_ccy == null ? "HKD" : clientAuthResponse.base_ccy;
    }

    public String[] getCurrencyTitleArray() {
        return clientAuthResponse == null ? new String[]{getBaseCCY()} : clientAuthResponse.currencies();
    }

    public void setLastClientAuthUsername(String username) {
        lastClientAuthUsername = username;
    }

    public void setLastClientAuthPassword(String password) {
        lastClientAuthPassword = password;
    }

    /** 0 logged out, 1 login sent, 2 logged in. */
    public void setClientAuthState(int state) {
        clientAuthState = state;
    }

    /** The market-data login string ("HKEX|R|5|..."), sent with the next price login. */
    public void setLoginString(String loginString) {
        this.loginString = loginString;
    }

    String loginString() {
        return loginString;
    }

    public user_setting_response getUserSetting() {
        return userSetting;
    }

    public exchange_master_response getExchangeMaster() {
        return exchangeMaster;
    }

    public exchange_holiday_count_response getExchangeHolidayCount() {
        return exchangeHolidayCount;
    }

    public product_group_response getProductGroup() {
        return productGroup;
    }

    /** Null until the server has said which product groups are tradable. */
    public pg_list_response getTradableProductGroup() {
        return tradableProductGroup;
    }

    /** The TradingView access of the user; null until the server has sent it. */
    public user_cme_info_enq_response getUserCMEInfo() {
        return userCMEInfo;
    }

    /** The market-data user info of the exchange's entitlement, split at '|' (empty when none). */
    public String[] getEncryptUserInfo(String exchangeCode) {
        client_auth_response_entitlement e = clientAuthResponse == null ? null : clientAuthResponse.entitlementFor(exchangeCode);
        return e == null || e.encrypt_user_info == null ? new String[0] : e.encrypt_user_info.split("\\|", -1);
    }

    /** Prices of the market are real-time (entitlement price_mode "R"). */
    public boolean isRealtimeMarket(String exchangeCode) {
        client_auth_response_entitlement e = clientAuthResponse == null ? null : clientAuthResponse.entitlementFor(exchangeCode);
        return e != null && "R".equals(e.price_mode);
    }

    /** Prices of the market are delayed: price_mode "D", or no entitlement at all. */
    public boolean isDelayedMarket(String exchangeCode) {
        client_auth_response_entitlement e = clientAuthResponse == null ? null : clientAuthResponse.entitlementFor(exchangeCode);
        return e == null || "D".equals(e.price_mode);
    }

    public ConnectionSessionSetting getConnectionSessionSetting() {
        return connectionSessionSetting;
    }

    /** Number of exchanges this account may trade on. */
    public int getAvailExchange() {
        return exchangeMaster.getExchange().size();
    }

    public boolean checkExchange(String exchangeCode) {
        return hasMarketEntitlement(exchangeCode);
    }

    public boolean hasMarketEntitlement(String exchangeCode) {
        return clientAuthResponse != null && clientAuthResponse.entitlementFor(exchangeCode) != null;
    }

    public boolean isMarketEnabled(String exchangeCode) {
        return hasMarketEntitlement(exchangeCode);
    }

    public boolean hasAccessTo(String exchangeCode) {
        return hasMarketEntitlement(exchangeCode);
    }

    public boolean hasDepthForProduct(String productType) {
        return clientAuthResponse != null && clientAuthResponse.hasDepthForProductType(productType);
    }

    public boolean hasDepthForMarket(int market) {
        return clientAuthResponse != null && clientAuthResponse.hasDepthForMarket(market);
    }

    /** Whether the order screen sets conditions itself for this market (else a separate page does). */
    public boolean supportsInlineCondition(String market) {
        return userSetting.ConditionOrderEnabledForExchange(market);
    }

    public static boolean isMarketMatch(String market, String tableMarket) {
        return market.equals(tableMarket)
                || ("OTHER".equals(market) && tableMarket != null && !MAIN_MARKETS.contains(tableMarket));
    }

    public String getDefaultTradeServerAddress() {
        return serverHost() + ":" + serverPort();
    }

    /** Forgets the login and everything the server sent for it. */
    public void reset() {
        loggedIn = false;
        clientAuthState = 0;
        clientAuthResponse = null;
        clientAccCode = null;
        userSetting = new user_setting_response();
        exchangeMaster = new exchange_master_response();
        exchangeHolidayCount = new exchange_holiday_count_response();
        productGroup = new product_group_response();
        tradableProductGroup = null;
        userCMEInfo = null;
        QuoteManager.quoteCache.clear();
    }

    public void clearSession() {
        reset();
        sender.execute(this::closeConnection);
    }

    // ---- listeners ----

    public void setCallback(ApiResponseListener listener) {
        callback = listener;
    }

    public void setSecondCallback(ApiResponseListener listener) {
        secondCallback = listener;
    }

    public ApiResponseListener getSecondCallback() {
        return secondCallback;
    }

    public void setThirdCallback(ApiResponseListener listener) {
        thirdCallback = listener;
    }

    public void setLogoutCallback(ApiResponseListener listener) {
        logoutCallback = listener;
    }

    // ---- transport ----

    public void send(ApiRequest request) {
        sendRequest(request);
    }

    /** Queues the request; it is written on the sender thread, and the reply comes on the main thread. */
    public void sendRequest(ApiRequest request) {
        final int seq;
        synchronized (pending) {
            seq = nextSeq++;
            request.requestId = seq;
            pending.put(seq, request);
        }
        final String line = request.getRequestMessage().toXml(seq) + "\n";
        sender.execute(() -> {
            try {
                ensureConnected();
                writer.write(line);
                writer.flush();
            } catch (IOException e) {
                closeConnection();
                synchronized (pending) {
                    pending.remove(seq);
                }
                main().post(() -> connectionFailed(e));
            }
        });
    }

    private void ensureConnected() throws IOException {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(serverHost(), serverPort()), 10000);
        socket = s;
        writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> readReplies(s), "trade-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readReplies(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                final XMLApiResponseMessage message = XMLApiResponseMessage.parse(line);
                final ApiRequest request;
                synchronized (pending) {
                    request = message.seq == null ? null : pending.remove(Integer.valueOf(message.seq.trim()));
                }
                main().post(() -> dispatch(request, message));
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        // requests still waiting when the connection ends get no reply: they fail like an unsent one
        sender.execute(() -> {
            if (socket == s) {
                closeConnection();
                boolean lost;
                synchronized (pending) {
                    lost = !pending.isEmpty();
                    pending.clear();
                }
                if (lost) {
                    main().post(() -> connectionFailed(new IOException("Connection closed")));
                }
            }
        });
    }

    private void closeConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        writer = null;
    }

    private Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void connectionFailed(IOException e) {
        if (clientAuthState == 1) {
            clientAuthState = 0;
        }
        for (ApiResponseListener listener : new ApiResponseListener[]{callback, secondCallback, thirdCallback}) {
            if (listener != null) {
                listener.onEmpty();
            }
        }
        if (uiContext != null) {
            Toast.makeText(uiContext, e.getMessage() == null ? e.toString() : e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Main thread: updates the session from the reply, then hands it to the screens. */
    private void dispatch(ApiRequest request, XMLApiResponseMessage message) {
        boolean ok = message.status == null || "0".equals(message.status.trim());
        if (message instanceof client_auth_response) {
            loginReplied((client_auth_response) message, ok);
        } else if (message instanceof user_setting_response && ok) {
            userSetting = (user_setting_response) message;
        } else if (message instanceof exchange_master_response && ok) {
            exchangeMaster = (exchange_master_response) message;
        } else if (message instanceof exchange_holiday_count_response && ok) {
            exchangeHolidayCount = (exchange_holiday_count_response) message;
        } else if (message instanceof product_group_response && ok) {
            productGroup = (product_group_response) message;
        } else if (message instanceof pg_list_response && ok) {
            tradableProductGroup = (pg_list_response) message;
        } else if (message instanceof user_cme_info_enq_response && ok) {
            userCMEInfo = (user_cme_info_enq_response) message;
        } else if (message instanceof ah_mapping_response && ok) {
            AHMapping.getInstance().update((ah_mapping_response) message);
        } else if (message instanceof quote_enq_response) {
            QuoteManager.quoteArrived(request, (quote_enq_response) message);
            return;
        }
        if (!ok && request != null && "quote_enq".equals(request.getRequestMessage().a_type)) {
            QuoteManager.quoteRefused(request, message.message_prompt);
        }
        int requestId = request == null ? 0 : request.requestId;
        if (message instanceof logout_log_enq_response
                || (request != null && "client_logout".equals(request.getRequestMessage().a_type))) {
            reset();
            if (logoutCallback != null) {
                logoutCallback.receive(request, message, requestId);
            }
            return;
        }
        // A screen registered in more than one slot gets the reply once.
        java.util.LinkedHashSet<ApiResponseListener> listeners = new java.util.LinkedHashSet<>();
        for (ApiResponseListener listener : new ApiResponseListener[]{callback, secondCallback, thirdCallback}) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
        for (ApiResponseListener listener : listeners) {
            // a page that has left its screen takes no more replies
            if (listener instanceof android.app.Fragment && !((android.app.Fragment) listener).isAdded()
                    || listener instanceof android.app.Activity && ((android.app.Activity) listener).isFinishing()) {
                continue;
            }
            listener.receive(request, message, requestId);
        }
        // A screen's main listener shows a refusal itself; lists and panels (the second and third
        // listeners) don't, so without a main listener the server's reason is shown here, unless
        // the request asked to keep its errors quiet.
        if (!ok && callback == null && uiContext != null && message.message_prompt != null
                && !message.message_prompt.isEmpty()
                && (request == null || !"Y".equals(request.getRequestMessage().suppress_error))) {
            Toast.makeText(uiContext, message.message_prompt, Toast.LENGTH_LONG).show();
        }
    }

    private void loginReplied(client_auth_response reply, boolean ok) {
        if (!ok) {
            // a refused login ends whatever session was there before
            reset();
            return;
        }
        clientAuthResponse = reply;
        loggedIn = true;
        clientAuthState = 2;
        String[] managed = reply.managed_client_codes();
        if (reply.client_acc_code != null && !reply.client_acc_code.isEmpty()) {
            clientAccCode = reply.client_acc_code;
        } else if (reply.isUserAuth() && managed.length > 0) {
            clientAccCode = managed[0];
        } else {
            clientAccCode = lastClientAuthUsername;
        }
        for (String aType : new String[]{"user_setting", "exchange_master", "pg_list", "product_group", "exchange_holiday_count",
                "user_cme_info_enq", "ah_mapping"}) {
            ApiRequest request = new ApiRequest();
            request.getRequestMessage().a_type = aType;
            request.getRequestMessage().client_acc_code = clientAccCode;
            request.getRequestMessage().user_code = reply.user_code;
            sendRequest(request);
        }
    }

    private static String serverHost() {
        String host = preference("trade_server_host");
        return host != null ? host : System.getProperty("trade.server.host", "127.0.0.1");
    }

    private static int serverPort() {
        String port = preference("trade_server_port");
        return Integer.parseInt(port != null ? port : System.getProperty("trade.server.port", "7001"));
    }

    private static String preference(String key) {
        Context context = ExtendedApplication.appContext;
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = preferences.getString(key, null);
        return value == null || value.isEmpty() ? null : value;
    }
}
