/*
 * One Robolectric test follows an IPO application from start to cancel for client C1001.
 * openIpoPage runs the main looper before and after tapping home grid item 6, so queued UI work
 * and the page switch complete. The test opens the single current IPO into IPOAppActivity, picks a
 * quantity and financing, and checks the computed amounts. It then sends the application and sees
 * it in the server's book, returns home through the drawer, and cancels it from the applied list.
 * text reads a TextView on the activity by id.
 */
package hk.com.lanberel.ui.fragment;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IPOAppActivity;

@RunWith(RobolectricTestRunner.class)
public class SecIPOAppListFragmentTest {
    /**
     * As a JUnit rule the trade server is set up and torn down around the test; its book holds the
     * IPO applications.
     */
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    private static void openIpoPage(AfterLoginMainActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) home.findViewById(R.id.kimengHomeGridView)).performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(IPOAppActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anIpoAppliedForIsListedAsAppliedAndCanBeCancelled() {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        openIpoPage(home);
        ListView open = (ListView) home.findViewById(R.id.currIPOListView);
        assertTrue(waitFor(() -> open.getAdapter().getCount() == 1, 10));
        // Tapping the row starts another activity; Robolectric only records the intent, so the
        // test builds the activity from it.
        open.getAdapter().getView(0, null, open).performClick();
        Intent next = nextScreen(home);
        IPOAppActivity page = Robolectric.buildActivity(IPOAppActivity.class, next).setup().get();
        assertEquals("09999 SAMPLE NEW LISTING", text(page, R.id.productNameTextView));

        // quantity 1000 (HKD 6,060.5), financed at 10 %: 606.05 at 3.5 % for 7 days
        page.findViewById(R.id.applyQtyValueButton).performClick();
        // Item 1 of the quantity dialog is the 1000-share choice, and item 1 of the financing
        // dialog is the 10 % choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        page.findViewById(R.id.loanFinancingValueButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("HKD 6,060.5", text(page, R.id.applyAmountValueTextView));
        assertEquals("HKD 606.05", text(page, R.id.loanAmountValueTextView));
        assertEquals("HKD 0.41", text(page, R.id.interestValueTextView));

        // apply: the captured application is shown, and OK sends it
        page.findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The captured application is shown in a dialog fragment tagged "dialog"; its last child
        // is the OK control that sends it.
        DialogFragment shot = (DialogFragment) page.getFragmentManager().findFragmentByTag("dialog");
        ViewGroup shotView = (ViewGroup) shot.getView();
        shotView.getChildAt(shotView.getChildCount() - 1).performClick();
        assertTrue(waitFor(() -> trade.server.book().ipoApplications.size() == 1, 10));
        assertEquals(1000, trade.server.book().ipoApplications.get(0).qty);
        // The server's reply text appears in an alert dialog after the send completes.
        assertTrue(waitFor(() -> "Application received.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10));

        // back on the IPO page: listed as applied; its cancel button cancels it
        ((ListView) home.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView)).performItemClick(null, 0, 0);
        openIpoPage(home);
        ListView applied = (ListView) home.findViewById(R.id.appliedIPOListView);
        assertTrue(waitFor(() -> applied.getAdapter().getCount() == 1, 10));
        assertEquals("09999 SAMPLE NEW LISTING", ((TextView) applied.getAdapter().getView(0, null, applied)
                .findViewById(R.id.titleTextView)).getText().toString());
        // The applied row's minus button asks for confirmation; the positive button sends the
        // cancel to the server.
        applied.getAdapter().getView(0, null, applied).findViewById(R.id.minusButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> trade.server.book().ipoApplications.isEmpty(), 10));
        // Advancing the main looper's clock by one second runs tasks posted with a delay up to
        // then, before the list's row count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> applied.getAdapter().getCount() == 0, 10));
    }
}
