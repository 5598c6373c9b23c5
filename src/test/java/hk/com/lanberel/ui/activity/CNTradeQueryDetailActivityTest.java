/*
 * Checks the CN query screens that a logged-in CN home's drawer opens: rows 8 and 9 are the deal
 * and entrust queries, row 10 the cash query, row 11 the stock query and row 12 the monthly
 * statements. Each test seeds or reads the trade server's book for account C1001, then opens the
 * screen through open. It polls the fragment in the container until its rows arrive, because they
 * load after setup. The cash and stock tests also pick the first entry of the days picker and
 * check that the replacing fragment covers 7 days.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.CashQueryFragment;
import hk.com.lanberel.ui.fragment.StatementFragment;
import hk.com.lanberel.ui.fragment.StockQueryFragment;
import hk.com.lanberel.ui.fragment.TradeDetailOrderFragment;
import stubs.trade.TradeBook;

/** The CN queries and statements, from the CN home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class CNTradeQueryDetailActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /**
     * Builds a movement timestamp the given number of days before now. The time is always
     * 10:00:00, because those characters are literals in the pattern. For 3 it gives the date
     * three days back followed by 10:00:00.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd 10:00:00", Locale.US).format(day.getTime());
    }

    /** The screen a drawer row of the CN home opens (logged in from the launcher as C1001). */
    private static <T extends android.app.Activity> T open(Class<T> type, CNTradeActivity home, int row) {
        // Builds the activity from the intent the drawer row would start and runs it through
        // setup, so its fragments exist when it returns.
        return Robolectric.buildActivity(type, CNTradeActivityTest.fromDrawer(home, row)).setup().get();
    }

    private static CNTradeActivity home() {
        return CNTradeActivityTest.loggedInHome().resume().get();
    }

    @Test
    public void theCashQueryListsTheMovementsOfTheChosenDays() {
        // Two movements are seeded: one 3 days old, inside the week the picker offers, and one 20
        // days old, outside it.
        trade.server.book().accounts.get("C1001").cashMovements.add(new String[] {"F101", "Deposit", "HKD", "3000", "Y", daysAgo(3)});
        trade.server.book().accounts.get("C1001").cashMovements.add(new String[] {"F102", "Withdraw", "HKD", "1500", "Y", daysAgo(20)});
        CNTradeQueryDetailActivity page = open(CNTradeQueryDetailActivity.class, home(), 10);
        // Before any pick, both movements are listed.
        assertTrue(waitFor(() -> shown(page) == 2, 10));

        page.conditionSelectButton.performClick();
        // Item 0 of the picker is the 7-day condition, and the button then shows its title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(page.getString(R.string.CN_trade_query_conditon_title2), page.conditionSelectButton.getText().toString());
        // Only the 3-day-old deposit falls within 7 days, so the count drops to 1.
        assertTrue(waitFor(() -> shown(page) == 1, 10));
        assertEquals(7, ((CashQueryFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container)).days);
    }

    /** The stock query lists the market's holdings, and the days picker's page lists them again. */
    @Test
    public void theStockQueryStillListsTheHoldingsAfterTheDaysPicker() {
        CNTradeActivity home = home();
        // on the Hong Kong page of the watchlist tab, where C1001 holds two products
        ((d7.TabPagerFragment) home.tabPagerFragment.pageItems.get(0).fragment).mViewPager.setCurrentItem(1);
        // Drawer row 11 is the stock query, opened on the market of the watchlist page the home is
        // showing.
        CNTradeQueryDetailActivity page = open(CNTradeQueryDetailActivity.class, home, 11);
        assertTrue(waitFor(() -> ((StockQueryFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container)).rows.size() == 2, 10));
        page.conditionSelectButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Runs the pending main-thread work so the fragment for the picked days has replaced the
        // first one before it is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Fetched after the pick, this is the new fragment, so its rows must load again.
        StockQueryFragment week = (StockQueryFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(7, week.days);
        assertTrue(waitFor(() -> week.rows.size() == 2, 10));
    }

    /**
     * Returns -1 until the container holds a CashQueryFragment with a list view, so waitFor keeps
     * polling instead of failing on a missing or different fragment. After that it returns the
     * adapter's row count.
     */
    private static int shown(CNTradeQueryDetailActivity page) {
        Object content = page.getFragmentManager().findFragmentById(R.id.fragment_container);
        if (!(content instanceof CashQueryFragment) || ((CashQueryFragment) content).listView == null) {
            return -1;
        }
        ListView list = ((CashQueryFragment) content).listView;
        return list.getAdapter().getCount();
    }

    /** The deal query lists the shown market's filled orders; the entrust query all its orders. */
    @Test
    public void theDealQueryListsTheFilledOrdersAndTheEntrustQueryAllOrders() throws Exception {
        TradeBook.Account account = trade.server.book().accounts.get("C1001");
        // Both orders are buys of 601398 on SHA; the test expects the 5.62 order to fill and the
        // 5.00 order to stay open.
        TradeBook.Order filled = trade.server.book().placeOrder(account, java.util.Map.of("exchange_code", "SHA", "product_code", "601398", "bs_flag", "B", "price", "5.62", "qty", "100"));
        TradeBook.Order working = trade.server.book().placeOrder(account, java.util.Map.of("exchange_code", "SHA", "product_code", "601398", "bs_flag", "B", "price", "5.00", "qty", "200"));
        CNTradeActivity home = home();
        // Row 8, the deal query, must list only the filled order, while row 9, the entrust query,
        // must list both.
        assertEquals("#" + filled.orderNo, orders(open(CNTradeQueryDetailActivity.class, home, 8)));
        String all = orders(open(CNTradeQueryDetailActivity.class, home, 9));
        assertTrue(all, all.contains("#" + filled.orderNo) && all.contains("#" + working.orderNo));
    }

    /** The order numbers the page lists, once its rows have come. */
    private static String orders(CNTradeQueryDetailActivity page) {
        TradeDetailOrderFragment list = (TradeDetailOrderFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container);
        // An empty list means the rows have not loaded yet, so a query with no rows would time out
        // here.
        assertTrue(waitFor(() -> !list.rows.isEmpty(), 10));
        StringBuilder shown = new StringBuilder();
        for (java.util.HashMap<String, String> row : list.rows) {
            // Keeps only the trailing # and digits of each detail; for example, a detail ending in
            // #57 adds #57. The numbers are joined with no separator, so a single order compares
            // equal to its own #number.
            shown.append(row.get("detail").replaceAll(".*(#\\d+)$", "$1"));
        }
        return shown.toString();
    }

    @Test
    public void aMonthlyStatementRowOpensItsPage() {
        CNTradeStatementActivity page = open(CNTradeStatementActivity.class, home(), 12);
        StatementFragment statements = (StatementFragment) page.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
        // The statement list offers 12 periods.
        assertEquals(12, statements.listView.getAdapter().getCount());
        statements.listView.performItemClick(null, 0, 0);
        // The tap starts the web view activity rather than showing the statement in place.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SecWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra(SecWebViewActivity.contentUrlKey);
        // The date parameter is the first period with its dashes removed.
        assertTrue(url, url.contains("client_acc_code=C1001&type=monthly&date=" + statements.periods.get(0).replace("-", "")));
        // Fetches the built URL with eng appended; the served text must name the account and the
        // period.
        String served = TradeServerRule.page(url + "eng");
        assertTrue(served, served.contains("The monthly statement of account C1001 for " + statements.periods.get(0).replace("-", "")));
    }
}
