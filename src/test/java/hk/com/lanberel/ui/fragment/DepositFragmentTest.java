/*
 * Robolectric tests that log in through the login form and open the cash in/out page from the home
 * grid, then check its listed movements. They also cover the type buttons that filter the list,
 * the withdrawal limit, the link to the account page and a dealer switching accounts. records
 * turns the page's adapter rows into text, and button reaches the page's top row of buttons by
 * position. openCashPage is the shared entry point: it returns only once the container holds the
 * page and the page has loaded two records.
 */
package hk.com.lanberel.ui.fragment;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class DepositFragmentTest {
    /**
     * As a JUnit rule the trade server is set up and torn down around each test; the app's
     * requests go to it.
     */
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** The listed records, each as its texts joined by " | ". */
    static String records(DepositFragment page) {
        StringBuilder all = new StringBuilder();
        // getView with a null convertView builds a new row from the adapter's data each time, so
        // the text reflects the records rather than what happens to be on screen.
        for (int i = 0; i < page.listView.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) page.listView.getAdapter().getView(i, null, page.listView);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Each child must be a TextView; texts are joined by " | " and the last one ends
                // the line, so a five-text row gives "a | b | c | d | e\n".
                all.append(((TextView) row.getChildAt(j)).getText()).append(j + 1 < row.getChildCount() ? " | " : "\n");
            }
        }
        return all.toString();
    }

    static View button(DepositFragment page, int i) {
        // The buttons are children of the LinearLayout that is the fragment root's first child:
        // the tests use 1 for withdrawals, 2 for deposits and 3 for the "..." link.
        return ((LinearLayout) ((LinearLayout) page.getView()).getChildAt(0)).getChildAt(i);
    }

    /** The home grid's cash in/out page, once it lists C1001's two movements. */
    static DepositFragment openCashPage(AfterLoginMainActivity home) {
        ((GridView) home.findViewById(R.id.kimengHomeGridView)).performItemClick(null, 7, 7);
        // The grid click swaps the fragment in without blocking, so the test polls for it; the
        // result is not asserted, and a miss shows up on the next lines instead.
        TradeServerRule.waitFor(() -> home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof DepositFragment, 2);
        DepositFragment page = (DepositFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Records arrive from the server's reply after the page shows, and C1001 has exactly two
        // movements there.
        assertTrue(TradeServerRule.waitFor(() -> page.records.size() == 2, 10));
        return page;
    }

    @Test
    public void cashInAndOutListsTheAccountsMovementsByType() {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        DepositFragment page = openCashPage(home);
        assertEquals("Reference: F001 | Deposit | Deposit date: 2024-01-02 10:00:00 | HKD 500000 | Completed\n"
                + "Reference: F002 | Withdrawal | Withdrawal date: 2024-03-05 15:30:00 | HKD 20000 | Processing\n", records(page));

        // The withdrawal button reloads the list with only the withdrawal record.
        button(page, 1).performClick();
        assertTrue(TradeServerRule.waitFor(() -> page.records.size() == 1, 10));
        assertTrue(records(page), records(page).startsWith("Reference: F002 | Withdrawal"));
        // The maximum-withdrawal field is filled by its own request, so the test waits until it is
        // created and has text before reading it.
        assertTrue(TradeServerRule.waitFor(() -> page.maximumWithdrawalFragment.withdrawalEditText != null
                && page.maximumWithdrawalFragment.withdrawalEditText.getText().length() > 0, 10));
        // the most it can withdraw: the stand-in's purchasing power, 500,000 HKD + 10,000 USD x 7.8
        assertEquals("578,000.00", page.maximumWithdrawalFragment.withdrawalEditText.getText().toString());

        button(page, 2).performClick();
        // The deposit filter leaves only F001 and hides the withdrawal panel.
        assertTrue(TradeServerRule.waitFor(() -> records(page).startsWith("Reference: F001 | Deposit"), 10));
        assertEquals(1, page.records.size());
        assertEquals(View.GONE, page.withdrawalPanel.getVisibility());

        // "..." opens the account page
        button(page, 3).performClick();
        // Running the main looper's queue applies the pending fragment transaction before the
        // container is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AccountPortfolioFragment);
    }

    @Test
    public void aDealerChoosingAnotherAccountSeesThatAccountsMovements() {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "U01", "dealer01");
        DepositFragment page = openCashPage(home);
        home.findViewById(R.id.clientAccCodeTextView).performClick();
        // Item 1 of the client-code picker is the second account, which has no movements, so the
        // page's records must empty.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(TradeServerRule.waitFor(() -> page.records.isEmpty(), 10));
    }
}
