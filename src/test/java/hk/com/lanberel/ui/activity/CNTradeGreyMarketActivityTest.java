/*
 * Drives the grey market page end to end. A logged-in CN home opens the page from drawer row 13,
 * and the web fragment loads the page served by the web server. The test then calls the page's
 * JavaScript bridge directly in place of the page's script. The bridge fills in the order input,
 * the buy and confirm taps send the order, and the trade server's book must then hold exactly that
 * order.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.OrderConfirmationDialog;
import app.dispatch.ClientSession;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.GreyMarketJsInterface;
import hk.com.lanberel.ui.fragment.GreyMarketWebFragment;
import stubs.trade.TradeBook;

/** The grey market page, from the CN home's drawer; the page's script is played by calling its bridge. */
@RunWith(RobolectricTestRunner.class)
public class CNTradeGreyMarketActivityTest {
    /**
     * Gives each test the trade and web servers; the order checked at the end is read from this
     * rule's book.
     */
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    @Test
    public void anOrderThePagePicksIsFilledInAndReachesTheBook() {
        CNTradeActivity home = CNTradeActivityTest.loggedInHome().resume().get();
        // The grey market page is opened only after the session holds its exchange master.
        assertTrue(waitFor(() -> ClientSession.INSTANCE.getExchangeMaster() != null, 10));
        CNTradeGreyMarketActivity page = Robolectric.buildActivity(CNTradeGreyMarketActivity.class, CNTradeActivityTest.fromDrawer(home, 13)).setup().get();
        GreyMarketWebFragment web = (GreyMarketWebFragment) page.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
        // The URL carries a lang value after /greymarket, so only its prefix is checked.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith(trade.web.url() + "/greymarket?lang="));
        assertTrue(TradeServerRule.page(shadowOf(web.webView).getLastLoadedUrl()).contains("<h1>Grey market</h1>"));

        GreyMarketJsInterface bridge = (GreyMarketJsInterface) shadowOf(web.webView).getJavascriptInterface("MobileJsInterface");
        // Plays the page's script with a buy of ICBC 01398 at 4.40 and lot size 1000, in the JSON
        // form the bridge takes.
        bridge.applyWebOrder("{\"productCode\":\"01398\",\"name\":\"ICBC\",\"lotSize\":1000,\"price\":\"4.40\",\"bsFlag\":\"B\"}");
        EditText price = web.orderInputFragment.getView().findViewById(R.id.priceEditText);
        // The price appears some time after the bridge call, so it is polled rather than read
        // once.
        assertTrue(waitFor(() -> "4.40".equals(price.getText().toString()), 5));
        ((EditText) web.orderInputFragment.getView().findViewById(R.id.qtyEditText)).setText("2000");
        web.orderInputFragment.getView().findViewById(R.id.orderinputBuyButton).performClick();
        // The buy tap shows the confirmation dialog under the empty tag, and only its confirm tap
        // sends the order.
        assertTrue(waitFor(() -> web.orderInputFragment.getFragmentManager().findFragmentByTag("") instanceof OrderConfirmationDialog, 5));
        ((OrderConfirmationDialog) web.orderInputFragment.getFragmentManager().findFragmentByTag("")).getView()
                .findViewById(R.id.confirmButton).performClick();
        assertTrue(waitFor(() -> trade.server.book().orders.size() == 1, 10));
        TradeBook.Order order = trade.server.book().orders.values().iterator().next();
        // The price 4.40 comes back from the book as 4.4, and the quantity is the 2000 typed,
        // which is two lots of 1000.
        assertEquals("B HKEX 01398 2000 4.4", order.bsFlag + " " + order.exchange + " " + order.code + " " + order.qty + " " + order.price);
    }
}
