/*
 * Robolectric tests of the quote page reached from the product tree after a login against the test
 * trade server. openQuoteFromTree runs the login task, waits for the session's product groups,
 * builds the logged-in main screen, opens the tree from the drawer and taps group, sub-type and
 * product rows, then builds the quote page from the started intent and keeps the main screen in
 * home. Tests poll with await, which advances the main looper's clock 100 ms per check so both the
 * app's delayed posts and the server's replies land. They then check the prices, the order panel,
 * the order history, the charts and the move to the portfolio.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dispatch.ClientSession;
import app.ui.QuoteActionTask;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.AccountPortfolioFragment;
import stubs.trade.TradeBook;

/** The quote page opened from the product tree shows the stand-in's price; a bid fills the order. */
@RunWith(RobolectricTestRunner.class)
public class QuotePriceActivityTest {
    /**
     * Gives each test the trade server, whose book() holds accounts and orders, and the web
     * server, whose url() the chart test checks against.
     */
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** Waits (up to 10 s) for replies from the stand-in, letting the app's delayed posts run too. */
    public static boolean await(BooleanSupplier condition) {
        // Each poll first idles the main looper for 100 ms of virtual time and only then reads the
        // condition; waitFor's second argument is the 10-second limit, and callers assert the
        // boolean it returns.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10);
    }

    /** Taps the tree row whose text starts with the given text. */
    static void tap(ListView list, String text) {
        // Each row is inflated afresh through the adapter with no convert view, so the text read
        // is what the adapter shows at that position after the last tap changed it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            // A leading "+ " or "- " marker is stripped before a prefix match, so "+ SEHK" becomes
            // "SEHK" and matches the tap for "SEHK", and "00005 - ..." rows match on their code
            // and separator.
            if (row.getText().toString().replaceFirst("^[+-] ", "").startsWith(text)) {
                // The position is passed as both position and id, so the list's item-click
                // listener sees the row it would get from a real tap.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Failing here names the missing row instead of letting the next step fail on an unchanged
        // screen.
        throw new AssertionError("no row " + text);
    }

    /** The main screen the last quote page was opened from. */
    static AfterLoginMainActivity home;

    /** Logs in as the app's login does, opens the product tree and taps HSBC; returns its quote page. */
    public static QuotePriceActivity openQuoteFromTree() {
        // Runs the login task directly on the test thread with account C1001, which the other
        // tests also use; the wait below holds until the session has product groups.
        new QuoteActionTask(2, "C1001", "demo1234").run();
        assertTrue(waitFor(() -> ClientSession.INSTANCE.getTradableProductGroup() != null, 10));
        AfterLoginMainActivity home = Robolectric.buildActivity(AfterLoginMainActivity.class).setup().get();
        // The local variable shadows the static field, so the field is set through the class name;
        // the portfolio test reads it after the quote page has finished.
        QuotePriceActivityTest.home = home;
        // The drawer's last row opens the product tree (the grid's "quote" opens the market-info centre).
        ((ListView) home.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView)).performItemClick(null, 10, 10);
        // The spinner exists only once the tree screen is shown, so the null check must come
        // before the child count is read.
        assertTrue(waitFor(() -> home.findViewById(R.id.exchangeSelectSpinner) != null
                && ((Spinner) home.findViewById(R.id.exchangeSelectSpinner)).getChildCount() > 0, 10));
        // The user picks the first exchange (Robolectric's spinner reports its first selection before layout).
        Spinner exchange = home.findViewById(R.id.exchangeSelectSpinner);
        assertEquals("HKEX", exchange.getSelectedItem());
        // Selecting position 0 again repeats the user's pick of the first exchange; the tree's
        // rows are then awaited before any tap.
        exchange.setSelection(0);
        ListView tree = home.findViewById(R.id.productSelectListView);
        assertTrue(await(() -> tree.getAdapter().getCount() > 0));
        // Three taps descend the tree: the group, the sub-type label taken from the app's strings,
        // then the product leaf. Each tap changes the adapter, which tap rescans.
        tap(tree, "SEHK");
        tap(tree, home.getString(R.string.derivativeselect_product_sub_type_s));
        tap(tree, "00005 - HSBC");
        // The leaf starts an activity; the intent is taken from the shadow and built with setup,
        // so the quote page runs through create, start and resume with that intent's extras.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuotePriceActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(QuotePriceActivity.class, next).setup().get();
    }

    @Test
    public void productTreeLeafOpensQuoteAndBidFillsOrderPrice() {
        QuotePriceActivity quote = openQuoteFromTree();
        TextView nominal = quote.findViewById(R.id.cellTextView1_2);
        // The price shown, 62.35, is the server's nominal price for 00005.
        assertTrue(await(() -> "62.35".equals(nominal.getText().toString())));   // "-" until the quote comes
        // the quote page has no drawer, so its action bar offers no menu button
        assertEquals(android.view.View.GONE, quote.getActionBarFragment().leftDrawerButton.getVisibility());
        assertEquals("00005 HSBC HOLDINGS", ((TextView) quote.findViewById(R.id.cellTextView1_1)).getText().toString());

        Button bestBid = quote.findViewById(R.id.bid01Button);
        // The bid text is the price followed by "(", as in "62.3(...", so the prefix checks only
        // the price; on failure the assertion message is the actual text.
        assertTrue(bestBid.getText().toString(), bestBid.getText().toString().startsWith("62.3("));
        // A bid click copies its price, 62.3, into the order panel and fills the product code
        // 00005.
        bestBid.performClick();
        EditText price = quote.orderInputFragment.getView().findViewById(R.id.priceEditText);
        assertEquals("62.3", price.getText().toString());
        assertEquals("00005", ((EditText) quote.orderInputFragment.getView().findViewById(R.id.productSelectEditText)).getText().toString());

        // a code typed into the order panel is looked up: the panel and the page take its product
        EditText code = quote.orderInputFragment.getView().findViewById(R.id.productSelectEditText);
        code.requestFocus();
        code.setText("700");
        // Fires the field's editor action as the keyboard's Done key would; "700" comes back
        // padded as "00700".
        code.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        TextView title = quote.findViewById(R.id.cellTextView1_1);
        // Both the page title and the nominal price must change, so the page as well as the panel
        // takes the looked-up product.
        assertTrue(await(() -> title.getText().toString().equals("00700 TENCENT") && nominal.getText().toString().equals("368.2")));
        assertEquals("00700", code.getText().toString());
        assertEquals("TENCENT", ((TextView) quote.orderInputFragment.getView().findViewById(R.id.productNameTextView)).getText().toString());

        // a code typed without Done is looked up too once typing pauses: the panel takes its name and price
        TextView panelName = quote.orderInputFragment.getView().findViewById(R.id.productNameTextView);
        code.requestFocus();
        // No Done is sent, so the lookup depends on await's 100 ms steps moving the clock past the
        // typing pause. The panel price then becomes 62.35, the nominal price, not the 62.3 bid.
        code.setText("5");
        assertTrue(await(() -> title.getText().toString().equals("00005 HSBC HOLDINGS") && panelName.getText().toString().equals("HSBC HOLDINGS")
                && price.getText().toString().equals("62.35")));
    }

    @Test
    public void theEmbeddedHistoryListsTheAccountsOutstandingOrdersOnOpening() throws Exception {
        // The order is placed in the server's book before the page opens, so the history's first
        // load must include it.
        TradeBook book = trade.server.book();
        // A limit buy of 400 at 60 for C1001, the account the login uses, so it is that account's
        // outstanding order.
        TradeBook.Order resting = book.placeOrder(book.accounts.get("C1001"), Map.of("exchange_code", "HKEX",
                "product_code", "00005", "bs_flag", "B", "order_type", "L", "price", "60", "qty", "400"));
        QuotePriceActivity quote = openQuoteFromTree();
        ListView history = quote.findViewById(R.id.orderHistoryListView);
        // The adapter is null until the history reply arrives, so null is checked first; a count
        // of 1 means only this resting order is listed.
        assertTrue(await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1));
        TextView title = history.getAdapter().getView(0, null, history).findViewById(R.id.titleTextView);
        // The row title begins with the book's order number, two spaces, then the product code.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith(resting.orderNo + "  00005"));
    }

    @Test
    public void chartButtonPostsTheAccessKeyAndProductToTheTradingViewPage() {
        QuotePriceActivity quote = openQuoteFromTree();
        assertTrue(await(() -> quote.findViewById(R.id.trading_view_chart) != null
                && quote.findViewById(R.id.trading_view_chart).getVisibility() == View.VISIBLE));
        // the chart and TradingView buttons each have their own picture
        assertNotEquals(((GradientDrawable) ((ImageButton) quote.findViewById(R.id.toggleChartButton)).getDrawable()).getColor().getDefaultColor(),
                ((GradientDrawable) ((ImageButton) quote.findViewById(R.id.trading_view_chart)).getDrawable()).getColor().getDefaultColor());
        quote.findViewById(R.id.trading_view_chart).performClick();
        Intent chart = shadowOf(quote).getNextStartedActivity();
        assertEquals(SecWebViewReDirectActivity.class.getName(), chart.getComponent().getClassName());
        // The web page's address is the web server's base URL plus "/tv/chart".
        assertEquals(trade.web.url() + "/tv/chart", chart.getStringExtra(SecWebViewReDirectActivity.contentUrlKey));
        // The post data carries the access key for C1001 and the exchange, product and group
        // chosen in the tree.
        assertEquals("t=tv-C1001&exchangeCode=HKEX&productCode=00005&productGroup=SEHK",
                chart.getBundleExtra("isShowUrlViewChart").getString("postData"));
        // Fetching the page with the post data as a query shows the server reads all three back as
        // "HKEX 00005 (SEHK)".
        assertTrue(TradeServerRule.page(trade.web.url() + "/tv/chart?" + chart.getBundleExtra("isShowUrlViewChart")
                .getString("postData")).contains("HKEX 00005 (SEHK)"));
        // Building the web activity from this intent checks that it starts with these extras
        // without throwing.
        Robolectric.buildActivity(SecWebViewReDirectActivity.class, chart).setup();
    }

    @Test
    public void portfolioButtonLeavesTheQuoteForThePortfolioPage() {
        QuotePriceActivity quote = openQuoteFromTree();
        quote.findViewById(R.id.goToPortfolioButton).performClick();
        // The quote page finishes at once on the click; the main screen's fragment swap is awaited
        // through the home field.
        assertTrue(quote.isFinishing());
        assertTrue(await(() -> home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AccountPortfolioFragment));
    }

    @Test
    public void theChartButtonDrawsTheProductsIntradayCloses() throws Exception {
        QuotePriceActivity quote = openQuoteFromTree();
        // The chart's prices field is read directly and stays null until the closes arrive.
        hk.lanberel.ketradepro.marketinfo.views.ChartView chart = quote.findViewById(R.id.chartView);
        quote.findViewById(R.id.toggleChartButton).performClick();
        assertTrue(await(() -> chart.prices != null));
        // Three intraday closes in order; the last, 62.35, matches the nominal price shown on the
        // page.
        assertEquals("[62.1, 62.25, 62.35]", java.util.Arrays.toString(chart.prices));
    }
}
