/*
 * Exercises the authenticator's token list under Robolectric. Each test clears LoginFragment's
 * static instance, adds accounts from otpauth URIs, sets the PIN through LanberelPinTest's helpers
 * and then reads rows straight from LoginFragment's static adapter, after idling the main looper
 * so posted list updates have run. Together the tests cover code display and its refresh at the
 * period boundary, the account manager's rename and counter-based accounts, deleting with PIN
 * confirmation, a label without an account field, and reveal countdowns on reused row views.
 */
package hk.com.lanberel.LanberelAuthenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import app.auth.ui.LoginFragment;
import app.session.AppSession;
import hk.com.lanberel.istar.trade.R;

/**
 * After unlocking, a token's row reveals its time-based code, which follows the period; the
 * list's menu opens the account manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.auth.ui")   // the codes are read at Robolectric's clock
public class LanberelCodesTest {

    /** The list's first row, as the list builds it. */
    static View firstRow() {
        // Idles 100 ms of the main looper so the list's posted rebuild has run. Each caller has
        // added exactly one account, which the count check enforces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, LoginFragment.pinListAdapter.getCount());
        // Passes no view to reuse; callers call again after a change to read the updated row.
        return LoginFragment.pinListAdapter.getView(0, null, LoginFragment.userList);
    }

    @Test
    public void unlockedListShowsTheRfc6238CodeAndItChangesAtThePeriodBoundary() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        LoginFragment.instance = null;   // a fresh process: no list from an earlier test
        // the token "12345678901234567890" (RFC 6238), 8 digits, 30-second period
        LoginFragment.getInstance().addAccountFromUri(app, Uri.parse(
                "otpauth://totp/C001&&S1&&C001&&R42&&C0**?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=8&period=30"));
        // the clock at T = 2000000000 s, 10 s before the next period
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000000000000L - ShadowSystem.currentTimeMillis()));

        LanberelFragmentMainActivity main = LanberelPinTest.tokenList("135790").get();
        View row = firstRow();
        // The URI label's fields are separated by &&: the fourth, R42, is shown after the
        // registration caption, and the account manager shows the fifth, C0**, after the account
        // caption.
        assertEquals(main.getString(R.string.reg_id_caption) + "R42", ((TextView) row.findViewById(R.id.reg_id)).getText().toString());
        // the account's row says whose token it is outside delete mode too
        assertEquals(View.VISIBLE, ((View) row.findViewById(R.id.reg_id).getParent()).getVisibility());
        // Reveals the code; the revealed view must hold the 8-digit value pinned for T =
        // 2000000000 s.
        row.findViewById(R.id.showTokenBtn).performClick();
        TextView code = row.findViewById(R.id.pin_value2);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("69279037", code.getText().toString());

        // Idling 11 s moves the clock from 10 s before the boundary to 1 s past it, into the next
        // 30-second step, so the code must change while keeping 8 digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        row = firstRow();
        // The plain code view gives the new value; the revealed view must match it rather than
        // keep the code shown when it was revealed.
        String next = ((TextView) row.findViewById(R.id.pin_value)).getText().toString();
        assertEquals(8, next.length());
        assertNotEquals("69279037", next);
        // the revealed code follows the period too
        assertEquals(View.VISIBLE, row.findViewById(R.id.pin_value2).getVisibility());
        assertEquals(next, ((TextView) row.findViewById(R.id.pin_value2)).getText().toString());
    }

    @Test
    public void accountManagerFromTheListsMenuRenamesAndShowsACounterAccountsNextCode() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        LoginFragment.instance = null;
        LoginFragment.getInstance().addAccountFromUri(app, Uri.parse(
                "otpauth://totp/C001&&S1&&C001&&R42&&C0**?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=6&period=30"));
        ActivityController<LanberelFragmentMainActivity> list = LanberelPinTest.tokenList("135790");
        LanberelFragmentMainActivity main = list.get();
        shadowOf(main).clickMenuItem(5);   // "Manage accounts"
        // The list is paused before the manager is built, as leaving it would do. It is resumed at
        // the end so it reloads and shows the hand-added account.
        list.pause();
        ActivityController<AuthenticatorActivity> screen = Robolectric.buildActivity(AuthenticatorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AuthenticatorActivity manager = screen.get();
        View row = manager.accountAdapter.getView(0, null, manager.listView);
        assertEquals(main.getString(R.string.acc_id_caption) + "C0**", ((TextView) row.findViewById(R.id.current_user)).getText().toString());

        // A long click on the account name opens the rename dialog, whose view is the EditText
        // itself.
        row.findViewById(R.id.current_user).performLongClick();   // rename
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Main");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's work has finished before the row is read again. The new
        // name replaces C0**, while the registration id R42 is kept.
        shadowOf(Looper.getMainLooper()).idle();
        row = manager.accountAdapter.getView(0, null, manager.listView);
        assertEquals(main.getString(R.string.acc_id_caption) + "Main", ((TextView) row.findViewById(R.id.current_user)).getText().toString());
        assertEquals(main.getString(R.string.reg_id_caption) + "R42", ((TextView) row.findViewById(R.id.reg_id)).getText().toString());

        shadowOf(manager).clickMenuItem(1);   // "Add account": a counter-based one, RFC 4226's key
        AddOtherAccountActivity add = Robolectric.buildActivity(AddOtherAccountActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        add.nameInput.setText("Counter");
        add.keyInput.setText("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        add.counterBased.performClick();
        ((ViewGroup) add.nameInput.getParent()).getChildAt(3).performClick();
        assertTrue(add.isFinishing());
        // Resumed so that the manager's list includes the new account at row 1, after the otpauth
        // one.
        screen.pause().resume();
        row = manager.accountAdapter.getView(1, null, manager.listView);
        assertEquals("Counter", ((TextView) row.findViewById(R.id.current_user)).getText().toString());
        // Each press of the next-code button advances the counter: the first press gives 287082
        // and the second gives 359152. The row is fetched anew to read each value, while both
        // presses go to the button of the row fetched first.
        row.findViewById(R.id.next_otp).performClick();
        assertEquals("287082", ((TextView) manager.accountAdapter.getView(1, null, manager.listView).findViewById(R.id.pin_value)).getText().toString());
        row.findViewById(R.id.next_otp).performClick();
        assertEquals("359152", ((TextView) manager.accountAdapter.getView(1, null, manager.listView).findViewById(R.id.pin_value)).getText().toString());

        // back on the token list, it shows the hand-added account by its name
        screen.pause();
        list.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row = LoginFragment.pinListAdapter.getView(1, null, LoginFragment.userList);
        assertEquals(main.getString(R.string.acc_id_caption) + "Counter", ((TextView) row.findViewById(R.id.current_user)).getText().toString());
    }

    @Test
    public void accountDeletedInDeleteModeIsGoneOnceThePinConfirmsIt() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        LoginFragment.instance = null;
        // deleteMode is static and may be left true by an earlier test, which would show the
        // delete button from the start.
        LoginFragment.deleteMode = false;
        LoginFragment.getInstance().addAccountFromUri(app, Uri.parse(
                "otpauth://totp/C001&&S1&&C001&&R42&&C0**?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=6&period=30"));

        LanberelFragmentMainActivity main = LanberelPinTest.tokenList("135790").get();
        View row = firstRow();
        // Outside delete mode the delete button is laid out but invisible. Menu item 4 switches
        // the list into delete mode, and the row is fetched again afterwards.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.delete_btn).getVisibility());
        shadowOf(main).clickMenuItem(4);   // "Delete token"
        row = firstRow();
        // backing out of the confirmation keeps the account: the next keypad only unlocks
        row.findViewById(R.id.delete_btn).performClick();
        // The first confirmation keypad is built from the intent that the delete press started,
        // and is then backed out of. A keypad opened afterwards from the launcher must be in
        // unlock mode C, not in delete mode D.
        Robolectric.buildActivity(LanberelInputPasswordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().onBackPressed();
        Robolectric.buildActivity(LanberelInputPasswordActivity.class, LanberelPinTest.authenticatorIcon()).setup();
        assertEquals("C", AppSession.pinMode);
        // The second delete press starts a keypad in D mode.
        row.findViewById(R.id.delete_btn).performClick();
        LanberelInputPasswordActivity confirm = Robolectric.buildActivity(LanberelInputPasswordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("D", AppSession.pinMode);
        // A wrong PIN that differs only in its last digit shows the wrong-password message and
        // starts nothing.
        assertEquals(main.getString(R.string.error_input_password_wrong), LanberelPinTest.enter(confirm, "135791"));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertNull(LanberelPinTest.enter(confirm, "135790"));
        // The right PIN shows no message, finishes the keypad and starts the list with the action
        // delete_user. Building the list from that intent removes the account, leaving an empty
        // adapter once the looper has idled.
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertEquals("delete_user", back.getAction());
        assertTrue(confirm.isFinishing());
        Robolectric.buildActivity(LanberelFragmentMainActivity.class, back).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, LoginFragment.pinListAdapter.getCount());
    }

    @Test
    public void aTokenWithoutAMaskedAccountStillShowsItsRegistrationId() {
        LoginFragment.instance = null;
        // The label's fifth field is empty here, since it ends in R43&&, and the registration id
        // must still appear.
        LoginFragment.getInstance().addAccountFromUri(RuntimeEnvironment.getApplication(), Uri.parse(
                "otpauth://totp/C001&&S1&&C001&&R43&&?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=6&period=30"));
        LanberelFragmentMainActivity main = LanberelPinTest.tokenList("135790").get();
        assertEquals(main.getString(R.string.reg_id_caption) + "R43", ((TextView) firstRow().findViewById(R.id.reg_id)).getText().toString());
    }

    @Test
    public void aRevealedTokensRowReusedForAnotherTokenKeepsTheOthersCountdown() {
        LoginFragment.instance = null;
        for (String token : new String[] {"C001&&S1&&C001&&R51&&C0**", "C002&&S1&&C002&&R52&&C0**"}) {
            LoginFragment.getInstance().addAccountFromUri(RuntimeEnvironment.getApplication(), Uri.parse(
                    "otpauth://totp/" + token + "?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=6&period=30"));
        }
        LanberelPinTest.tokenList("135790");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reveals the first token at the start of this test's clock.
        LoginFragment.pinListAdapter.getView(0, null, LoginFragment.userList).findViewById(R.id.showTokenBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        View row = LoginFragment.pinListAdapter.getView(0, null, LoginFragment.userList);   // redrawn: its countdown goes on
        // Passing the first token's view as the view to reuse makes the adapter rebind it for the
        // second token, which is revealed 30 s after the first.
        row = LoginFragment.pinListAdapter.getView(1, row, LoginFragment.userList);   // the row reused for the other token
        row.findViewById(R.id.showTokenBtn).performClick();
        // At 30 + 61 = 91 s the first token's reveal has ended, but the second token was revealed
        // only 61 s ago, so the reused row must still show the second token's countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));   // the first token's 90 seconds are over
        assertEquals(View.VISIBLE, row.findViewById(R.id.tokenCountdown).getVisibility());
    }
}
