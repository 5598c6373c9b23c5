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

import app.dispatch.ClientSession;
import app.ui.QuoteActionTask;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.CashQueryFragment;
import hk.com.lanberel.ui.fragment.StatementFragment;
import hk.com.lanberel.ui.fragment.TradeDetailOrderFragment;
import stubs.trade.TradeBook;

/** J20: the CN queries and statements (nothing in the app starts them: opened directly). */
@RunWith(RobolectricTestRunner.class)
public class CNTradeQueryDetailActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd 10:00:00", Locale.US).format(day.getTime());
    }

    private static void logIn() {
        new QuoteActionTask(2, "C1001", "demo1234").run();
        assertTrue(waitFor(ClientSession.INSTANCE::isLoggedIn, 10));
    }

    @Test
    public void theCashQueryListsTheMovementsOfTheChosenDays() {
        trade.server.book().accounts.get("C1001").cashMovements.add(new String[] {"F101", "Deposit", "HKD", "3000", "Y", daysAgo(3)});
        trade.server.book().accounts.get("C1001").cashMovements.add(new String[] {"F102", "Withdraw", "HKD", "1500", "Y", daysAgo(20)});
        logIn();
        Intent intent = new Intent(ExtendedApplication.appContext, CNTradeQueryDetailActivity.class)
                .putExtra("title", R.string.CN_trade_query_conditon_title1).putExtra("content", "Cash").putExtra("market", "HKEX");
        CNTradeQueryDetailActivity page = Robolectric.buildActivity(CNTradeQueryDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> shown(page) == 2, 10));

        page.conditionSelectButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(page.getString(R.string.CN_trade_query_conditon_title2), page.conditionSelectButton.getText().toString());
        assertTrue(waitFor(() -> shown(page) == 1, 10));
        assertEquals(7, ((CashQueryFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container)).days);
    }

    private static int shown(CNTradeQueryDetailActivity page) {
        Object content = page.getFragmentManager().findFragmentById(R.id.fragment_container);
        if (!(content instanceof CashQueryFragment) || ((CashQueryFragment) content).listView == null) {
            return -1;
        }
        ListView list = ((CashQueryFragment) content).listView;
        return list.getAdapter().getCount();
    }

    /** The deal query lists the market's filled orders; the entrust query of kind "cancelable" the working ones. */
    @Test
    public void theDealQueryListsTheFilledOrdersAndTheCancelableEntrustQueryTheWorkingOnes() throws Exception {
        TradeBook.Account account = trade.server.book().accounts.get("C1001");
        TradeBook.Order filled = trade.server.book().placeOrder(account, java.util.Map.of("exchange_code", "SHA", "product_code", "601398", "bs_flag", "B", "price", "5.62", "qty", "100"));
        TradeBook.Order working = trade.server.book().placeOrder(account, java.util.Map.of("exchange_code", "SHA", "product_code", "601398", "bs_flag", "B", "price", "5.00", "qty", "200"));
        logIn();
        assertEquals("#" + filled.orderNo, orders(query("Deal", null)));
        assertEquals("#" + working.orderNo, orders(query("Entrust", "cancelable")));
    }

    private static CNTradeQueryDetailActivity query(String content, String kind) {
        Intent intent = new Intent(ExtendedApplication.appContext, CNTradeQueryDetailActivity.class)
                .putExtra("title", R.string.CN_trade_query_conditon_title1).putExtra("content", content)
                .putExtra("market", "SHA").putExtra("kind", kind);
        return Robolectric.buildActivity(CNTradeQueryDetailActivity.class, intent).setup().get();
    }

    /** The order numbers the page lists, once its rows have come. */
    private static String orders(CNTradeQueryDetailActivity page) {
        TradeDetailOrderFragment list = (TradeDetailOrderFragment) page.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(waitFor(() -> !list.rows.isEmpty(), 10));
        StringBuilder shown = new StringBuilder();
        for (java.util.HashMap<String, String> row : list.rows) {
            shown.append(row.get("detail").replaceAll(".*(#\\d+)$", "$1"));
        }
        return shown.toString();
    }

    @Test
    public void aMonthlyStatementRowOpensItsPage() {
        logIn();
        CNTradeStatementActivity page = Robolectric.buildActivity(CNTradeStatementActivity.class).setup().get();
        StatementFragment statements = (StatementFragment) page.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
        assertEquals(12, statements.listView.getAdapter().getCount());
        statements.listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SecWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra(SecWebViewActivity.contentUrlKey);
        assertTrue(url, url.contains("client_acc_code=C1001&type=monthly&date=" + statements.periods.get(0).replace("-", "")));
        String served = TradeServerRule.page(url + "eng");
        assertTrue(served, served.contains("The monthly statement of account C1001 for " + statements.periods.get(0).replace("-", "")));
    }
}
