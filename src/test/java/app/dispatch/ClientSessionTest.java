/*
 * Drives the shared ClientSession against the TradeServerRule's server. It covers logging in and
 * being refused, one request of each type the app sends together with the model class of its
 * reply, pushed order-trade notifications, and a request refused before login. The listener
 * installed by listen sorts every response into replies, keyed by the request sent, or into pushes
 * when no request comes with it. The tests then poll these collections with waitFor.
 */
package app.dispatch;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.QuoteActionTask;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.client_balance_response;
import hk.com.lanberel.xml.model.client_ipo_enq_response;
import hk.com.lanberel.xml.model.ipo_master_enq_response;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_trade_notification_response;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.response;

@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /**
     * The session is a singleton, so each test reinstalls its listener through listen rather than
     * creating a new session.
     */
    private final ClientSession session = ClientSession.INSTANCE;
    private final HashMap<ApiRequest, XMLApiResponseMessage> replies = new HashMap<>();
    private final ArrayList<XMLApiResponseMessage> pushes = new ArrayList<>();
    /**
     * Holds the last status message the session reported; the refusal checks compare it with the
     * server's text.
     */
    private String statusMessage;

    private void listen() {
        session.setCallback(new ApiResponseListener() {
            @Override
            public void handleResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
                if (request == null) {
                    pushes.add(response);
                } else {
                    replies.put(request, response);
                }
            }

            @Override
            public void onStatusMessage(String level, String status, String message) {
                statusMessage = message;
            }
        });
    }

    /**
     * Returns the first client_auth_response among the replies, or null. HashMap order is not
     * defined, so callers clear replies when only the newest auth reply matters.
     */
    private XMLApiResponseMessage lastAuthReply() {
        for (XMLApiResponseMessage m : replies.values()) {
            if (m instanceof client_auth_response) {
                return m;
            }
        }
        return null;
    }

    /**
     * Logs in through a QuoteActionTask of kind 2 with the test account, then requires isLoggedIn
     * within waitFor's limit of 10.
     */
    private void logIn() {
        listen();
        new QuoteActionTask(2, "c1001", "demo1234").run();
        assertTrue(waitFor(session::isLoggedIn, 10));
    }

    /**
     * Fields are name/value pairs set on one ApiRequest, so an odd count throws on the missing
     * value. The a_type value, fields[1], becomes the failure message when no reply arrives.
     */
    private XMLApiResponseMessage send(String... fields) {
        ApiRequest request = new ApiRequest();
        for (int i = 0; i < fields.length; i += 2) {
            request.getRequestMessage().set(fields[i], fields[i + 1]);
        }
        session.sendRequest(request);
        assertTrue(fields[1], waitFor(() -> replies.containsKey(request), 10));
        return replies.get(request);
    }

    @Test
    public void clientAuthLogsInWithTheRightPasswordOnly() {
        logIn();
        assertTrue(lastAuthReply() instanceof client_auth_response);
        // The login ID was typed in lower case, but the session keeps the account code in upper
        // case.
        assertEquals("C1001", session.getClientAccCode());
        assertEquals("CHAN TAI MAN", session.getClientAccName());
        assertTrue(session.isRealtimeMarket("HKEX"));
        // the login's follow-up requests fill the session's settings
        assertTrue(waitFor(() -> "HKEX".equals(session.getUserSetting().DefaultExchange), 10));

        // a refused login ends the session that was there before
        replies.clear();
        // Clearing replies first lets lastAuthReply see only this refused login's answer.
        new QuoteActionTask(2, "C1001", "wrong").run();
        assertTrue(waitFor(() -> lastAuthReply() != null, 10));
        assertFalse(session.isLoggedIn());
        assertNull(session.getClientAccCode());
        assertEquals("Invalid login ID or password.", statusMessage);
    }

    @Test
    public void eachRequestTypeTheAppSendsIsAnsweredWithItsModel() {
        logIn();
        String accKey = "client_acc_code";
        String accCode = "C1001";
        assertEquals(1, ((product_lite_response) send("a_type", "product_enq", "search_keyword", "700")).products.size());
        assertTrue(send("a_type", "product_master_enq", "exchange_code", "HKEX", "product_code", "00005") instanceof product_master_response);
        assertEquals(2, ((portfolio_response) send("a_type", "portfolio", accKey, accCode)).product_pos.size());
        assertTrue(send("a_type", "client_balance", accKey, accCode) instanceof client_balance_response);
        assertTrue(send("a_type", "ipo_master_enq", accKey, accCode) instanceof ipo_master_enq_response);
        assertTrue(send("a_type", "client_ipo_enq", accKey, accCode) instanceof client_ipo_enq_response);
        assertEquals(2, ((cash_io_enq_response) send("a_type", "cash_io_enq", accKey, accCode)).cash.size());
        // Here status "0" marks an accepted request; the refused request in the last test gets
        // "1".
        assertEquals("0", send("a_type", "verify_2nd_pwd", accKey, accCode, "pwd", "demo1234").status);
        assertEquals("0", send("a_type", "managed_client_acc_enq", "user_code", accCode, "search_keyword", "").status);
        assertEquals("0", send("a_type", "register_order_trade", accKey, accCode, "user_code", accCode).status);
        String info = send("a_type", "order_input", accKey, accCode, "exchange_code", "HKEX", "product_code", "00005",
                "bs_flag", "B", "qty", "400", "price", "60", "order_type", "L").information;
        // Pulls the order number out of the information text: in "...order_no=A12,..." the group
        // gives A12. If the text has no order_no, replaceAll returns it unchanged.
        String orderNo = info.replaceAll(".*order_no=(\\w+).*", "$1");
        // The order just placed is the only outstanding order. It is then modified, cancelled, and
        // finally all of the account's orders are cancelled.
        assertEquals(1, ((order_response) send("a_type", "os_order", accKey, accCode)).order.size());
        assertEquals("client_order_response", ((order_response) send("a_type", "client_order", accKey, accCode)).type);
        assertEquals("0", send("a_type", "order_enq", accKey, accCode, "order_no", orderNo).status);
        assertEquals("0", send("a_type", "mobile_order_action:Modify", accKey, accCode, "order_no", orderNo, "qty", "800", "price", "61").status);
        assertEquals("0", send("a_type", "mobile_order_action:Cancel", accKey, accCode, "order_no", orderNo).status);
        assertEquals("0", send("a_type", "mobile_order_action:CancelAllCacc", accKey, accCode).status);
        assertEquals("0", send("a_type", "chg_pwd", accKey, accCode, "old_pwd", "demo1234", "new_pwd", "newpass1").status);
        assertEquals("0", send("a_type", "reset_pwd", "login_id", "C1002", "email", "wong@example.com").status);
        assertTrue(send("a_type", "ipo_cancel", accKey, accCode, "exchange_code", "HKEX", "product_code", "09999") instanceof response);

        // Quotes go through QuoteManager rather than sendRequest. Field 1 of the stored quote
        // holds 368.2, the price the quote page also shows for 00700.
        QuoteManager.getInstance().requestQuote(QuoteManager.buildRequestParams("HKEX", "00700", null));
        assertTrue(waitFor(() -> QuoteManager.getInstance().getQuote("HKEX", "00700") != null, 10));
        assertEquals("368.2", QuoteManager.getInstance().getQuote("HKEX", "00700").get(1));
    }

    @Test
    public void pushedOrderNotificationsReachTheRegisteredListener() {
        logIn();
        HashMap<String, String> rows = new HashMap<>();
        rows.put("exchange_code", "HKEX");
        rows.put("product_code", "00005");
        rows.put("bs_flag", "B");
        rows.put("qty", "400");
        rows.put("price", "61.00");
        rows.put("order_type", "L");
        // Hands the order rows for a buy of 400 00005 at 61.00 to OrderInputOrderModel. The first
        // push this leads to is awaited and then discarded, so the next push seen is the fill.
        OrderInputOrderModel.handleOrderReturn(rows);
        assertTrue(waitFor(() -> !pushes.isEmpty(), 10));
        pushes.clear();

        // Setting the server's price to 60.5, below the buy's 61.00 limit, fills the order. The
        // push then reports the product, status FEX and all 400 shares filled.
        trade.server.setPrice("HKEX", "00005", 60.5);
        assertTrue(waitFor(() -> !pushes.isEmpty(), 10));
        order_trade_notification_response n = (order_trade_notification_response) pushes.get(0);
        assertEquals("00005", n.product_code);
        assertEquals("FEX", n.order_status);
        assertEquals("400", n.filled_qty);
    }

    @Test
    public void aRefusedRequestReachesTheListenerAsAnError() throws Exception {
        // Only the listener is installed, with no login, so the portfolio request is answered with
        // status 1 and the server's message.
        listen();
        assertEquals("1", send("a_type", "portfolio", "client_acc_code", "C1001").status);
        assertEquals("Please log in first.", statusMessage);
    }
}
