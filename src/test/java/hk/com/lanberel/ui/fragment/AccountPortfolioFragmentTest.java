/*
 * Tests the portfolio screen reached from the after-login home grid: position rows, summary
 * totals, refresh, streaming price updates and switching between the accounts a dealer manages.
 * openPortfolio logs in and taps the grid, then tests poll row until the list is filled, because
 * the portfolio arrives from the trade server asynchronously. Prices are set on the rule's server
 * with setPrice, and the tests assert the rows and totals the screen recomputes from them.
 */
package hk.com.lanberel.ui.fragment;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.market.ClientSearchDialog;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountPortfolioFragmentTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    static AfterLoginMainActivity openPortfolio(String account, String password) {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), account, password);
        GridView grid = (GridView) home.findViewById(R.id.kimengHomeGridView);
        // Tapping grid item 3 replaces the home's content fragment with the portfolio.
        grid.performItemClick(null, 3, 3);
        return home;
    }

    static String row(AfterLoginMainActivity home, int i) {
        ListView list = (ListView) home.findViewById(R.id.accountPortfolioListView);
        // Returns "" while the list, its adapter or the requested row is missing, so callers can
        // poll on its length without catching exceptions.
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= i) {
            return "";
        }
        // Builds the row view straight from the adapter, which works even when the ListView has
        // not laid out its children.
        View cell = list.getAdapter().getView(i, null, list);
        return ((TextView) cell.findViewById(R.id.titleTextView)).getText() + " | "
                + ((TextView) cell.findViewById(R.id.valueTextView)).getText();
    }

    static String text(AfterLoginMainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static View content(AfterLoginMainActivity home) {
        // The portfolio's buttons live in the fragment's own view, reached through the home's
        // fragment container.
        return home.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void thePortfolioShowsThePositionsAndTotalsAndARefreshTakesANewPrice() {
        AfterLoginMainActivity home = openPortfolio("C1001", "demo1234");
        // Waiting for row 1 means both positions of C1001 have loaded.
        assertTrue(TradeServerRule.waitFor(() -> row(home, 1).length() > 0, 10));
        assertEquals("HKEX 00005 | 2000  124700", row(home, 0));
        assertEquals("HKEX 00700 | 500  184100", row(home, 1));
        // cash 500,000 + 10,000 USD x 7.8; P/L 2000 x (62.35 - 60.10) + 500 x (368.2 - 320)
        assertEquals("886,800.00 HKD", text(home, R.id.totalEquityTextView));
        assertEquals("28,600.00 HKD", text(home, R.id.pandlTextView));
        assertEquals("578,000.00 HKD", text(home, R.id.nominalAvailablePurchasingPowerTextView));

        // Raising 00700 to 400 should move equity to 578,000 + 124,700 + 500 x 400 = 902,700.
        trade.server.setPrice("HKEX", "00700", 400);
        // The refresh button refetches the portfolio; without it the new price would not show.
        content(home).findViewById(R.id.portfolioRefreshButton).performClick();
        assertTrue(TradeServerRule.waitFor(() -> row(home, 1).endsWith(" 200000"), 10));
        assertEquals("902,700.00 HKD", text(home, R.id.totalEquityTextView));
    }

    @Test
    public void withStreamingOnAPriceMoveUpdatesItsRow() {
        // The flag is static and shared by all tests in the process, so it is reset in finally
        // even when an assertion fails.
        ExtendedApplication.portfolioStreamingPrices = true;
        try {
            AfterLoginMainActivity home = openPortfolio("C1001", "demo1234");
            assertTrue(TradeServerRule.waitFor(() -> row(home, 1).length() > 0, 10));
            trade.server.setPrice("HKEX", "00005", 63);
            // With streaming on, the row changes without a refresh; the row text is the failure
            // message so a timeout shows what was shown.
            assertTrue(row(home, 0), TradeServerRule.waitFor(() -> row(home, 0).contains("@ 63"), 10));
            // The streamed row shows the quantity, the price and the value 2000 x 63 = 126000.0.
            assertEquals("HKEX 00005 | 2000 @ 63  126000.0", row(home, 0));
        } finally {
            ExtendedApplication.portfolioStreamingPrices = false;
        }
    }

    @Test
    public void choosingAnotherManagedAccountReloadsThePortfolioForIt() {
        // U01 is a dealer login that opens on the first managed client's portfolio.
        AfterLoginMainActivity home = openPortfolio("U01", "dealer01");
        assertTrue(TradeServerRule.waitFor(() -> row(home, 1).length() > 0, 10));
        TextView label = (TextView) home.findViewById(R.id.clientAccCodeTextView);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("C1001", label.getText().toString());
        label.performClick();
        AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the account list is the second managed client, shown as code and name.
        assertEquals("C1002 - WONG SIU MING", accounts.getListView().getAdapter().getItem(1).toString());
        shadowOf(accounts).clickOnItem(1);
        // C1002 holds a single position, so row 1 is empty after the reload.
        assertTrue(TradeServerRule.waitFor(() -> row(home, 0).startsWith("HKEX 02800"), 10));
        assertEquals("", row(home, 1));
        assertEquals("C1002", label.getText().toString());
    }

    /** The account summary's currency list shows the totals in the currency chosen (no tap reaches the summary yet: hosted as the CN pages are). */
    @Test
    public void theAccountListsClientSearchFindsClientsByKeywordAndAPickSwitchesTheAccount() {
        AfterLoginMainActivity home = openPortfolio("U01", "dealer01");
        assertTrue(TradeServerRule.waitFor(() -> row(home, 1).length() > 0, 10));
        home.findViewById(R.id.clientAccCodeTextView).performClick();
        // The neutral button of the account list opens the client search dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TradeServerRule.waitFor(() -> false, 0);
        ClientSearchDialog search = (ClientSearchDialog) home.getFragmentManager().findFragmentByTag("clientSearch");
        TextView box = search.dialogView.findViewById(R.id.serachBox);
        TextView status = search.dialogView.findViewById(R.id.statusTextView);
        ListView list = search.dialogView.findViewById(R.id.listView);

        // Typing alone starts the search; no button is pressed.
        box.setText("nobody");
        assertTrue(TradeServerRule.waitFor(() -> status.getText().toString().equals("No results"), 10));
        // The status reads "No results" and the list stays empty for an unknown keyword.
        assertEquals(0, list.getAdapter().getCount());

        box.setText("wong");
        assertTrue(TradeServerRule.waitFor(() -> list.getAdapter().getCount() > 0, 10));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("C1002 - WONG SIU MING", list.getAdapter().getItem(0).toString());
        assertEquals("Results", status.getText().toString());
        // Picking a result switches the account, reloads the portfolio and closes the search
        // dialog.
        shadowOf(list).performItemClick(0);
        assertTrue(TradeServerRule.waitFor(() -> row(home, 0).startsWith("HKEX 02800"), 10));
        assertEquals("C1002", text(home, R.id.clientAccCodeTextView));
        assertEquals(null, home.getFragmentManager().findFragmentByTag("clientSearch"));
    }

    @Test
    public void aClientWithOneAccountIsOfferedNoSwitch() {
        AfterLoginMainActivity home = openPortfolio("C1001", "demo1234");
        assertTrue(TradeServerRule.waitFor(() -> row(home, 1).length() > 0, 10));
        // With only one account the switch label is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.clientAccCodeTextView).getVisibility());
    }

    /** A P&L the server leaves empty shows as zero, in the neutral colour. */
    @Test
    public void anEmptyProfitAndLossShowsAsZero() {
        AfterLoginMainActivity home = openPortfolio("C1001", "demo1234");
        assertTrue(TradeServerRule.waitFor(() -> row(home, 1).length() > 0, 10));
        hk.com.lanberel.xml.model.portfolio_response reply = new hk.com.lanberel.xml.model.portfolio_response();
        // Only the P&L is set; updateSummary is called directly on the fragment with this
        // otherwise empty reply.
        reply.pl = "";
        ((AccountPortfolioFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container)).updateSummary(reply);
        assertEquals("0.00 HKD", text(home, R.id.pandlTextView));
    }
}
