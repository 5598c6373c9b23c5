/*
 * Drives the trade app's search dialog under Robolectric against the trade-server rule. Each test
 * reaches the logged-in home screen, presses the action bar's right button and looks up the dialog
 * fragment by its tag. The first test types a query, waits for the adapter to fill, and checks the
 * single result row and the status text. The second checks that the open dialog is the session's
 * second callback and stops being it after Back.
 */
package app.market;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dispatch.ClientSession;
import app.ui.QuoteActionTask;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;

/** The action bar's search finds the products the stand-in holds for the typed text. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogFragmentTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    @Test
    public void typingInTheSearchBoxListsTheMatchingProducts() {
        // Logs in by running the task directly on the test thread rather than through the login
        // form. The home screen is built only after the session's exchange list is non-empty,
        // which is polled with a limit of 10.
        new QuoteActionTask(2, "C1001", "demo1234").run();
        assertTrue(waitFor(() -> !ClientSession.INSTANCE.getExchangeMaster().exchange.isEmpty(), 10));
        AfterLoginMainActivity home = Robolectric.buildActivity(AfterLoginMainActivity.class).setup().get();
        home.findViewById(R.id.right_button).performClick();
        // The condition can never hold, so the result is ignored: the call is made for what
        // waitFor does while waiting, before the fragment is looked up by its tag.
        waitFor(() -> false, 0);
        SearchDialogFragment search = (SearchDialogFragment) home.getFragmentManager().findFragmentByTag("target");

        ((EditText) search.dialogView.findViewById(R.id.serachBox)).setText("hsbc");
        ListView list = search.dialogView.findViewById(R.id.listView);
        // The list fills asynchronously after the text changes, so the count is polled above zero
        // before its exact value of one is asserted.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0, 10));
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getText().toString(), row.getText().toString().contains("00005"));
        assertEquals(home.getString(R.string.searchdialogfragment_hv_result),
                ((TextView) search.dialogView.findViewById(R.id.statusTextView)).getText().toString());
    }

    /** Back closes the search, and the session's later replies no longer go to it. */
    @Test
    public void theClosedSearchIsNoLongerTheSessionsListener() {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        home.findViewById(R.id.right_button).performClick();
        waitFor(() -> false, 0);
        SearchDialogFragment search = (SearchDialogFragment) home.getFragmentManager().findFragmentByTag("target");
        assertSame(search, ClientSession.INSTANCE.getSecondCallback());
        search.dialogView.findViewById(R.id.backButton).performClick();
        waitFor(() -> false, 0);
        assertNotSame(search, ClientSession.INSTANCE.getSecondCallback());
    }
}
