/*
 * Tests the forced password change at first login and the one-time-password step of a login,
 * driving the real screens against the rule's trade server and reading its account book to confirm
 * changes took effect. change fills the three password fields, submits, and waits until the
 * screen's pendingAction is empty before reading the next screen, so every assertion after it sees
 * the server's reply. Account C1003 goes straight to the change screen; C1004 first passes the OTP
 * screen, then reaches secondOTPActivity, which shares the change form.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logIn;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dispatch.ClientSession;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;

@RunWith(RobolectricTestRunner.class)
public class firstLoginActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /**
     * The bound allows any subclass of the change screen, such as secondOTPActivity; the assertion
     * makes sure the intent really starts that class before it is built.
     */
    private static <T extends firstLoginActivity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the three passwords, submits and waits for the reply; returns the screen started, or null. */
    private static Intent change(firstLoginActivity page, String oldPassword, String newPassword, String confirm) {
        ((EditText) page.findViewById(R.id.inputEditText1)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.inputEditText2)).setText(newPassword);
        ((EditText) page.findViewById(R.id.inputEditText3)).setText(confirm);
        page.findViewById(R.id.submitButton).performClick();
        // Idling first lets the click's posted work start the request; waiting on pendingAction
        // then covers the network round trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TradeServerRule.waitFor(() -> page.pendingAction.isEmpty(), 10);
        return nextScreen(page);
    }

    private static String lastMessage() {
        // Reads whichever dialog appeared last, so it must be called only after the action that
        // raises the dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void firstLoginForcesThePasswordChangeBeforeTheDisclaimer() {
        firstLoginActivity page = open(firstLoginActivity.class, logIn(openLoginForm(), "C1003", "first123"));
        Intent next = change(page, "first123", "newpass1", "newpass1");
        assertEquals(SecDisclaimerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newpass1", trade.server.book().accounts.get("C1003").password);
        assertFalse(trade.server.book().accounts.get("C1003").passwordChangeRequired);
    }

    @Test
    public void aMismatchIsRefusedHereAndAShortPasswordByTheServer() {
        firstLoginActivity page = open(firstLoginActivity.class, logIn(openLoginForm(), "C1003", "first123"));
        ((EditText) page.findViewById(R.id.inputEditText1)).setText("first123");
        ((EditText) page.findViewById(R.id.inputEditText2)).setText("newpass1");
        ((EditText) page.findViewById(R.id.inputEditText3)).setText("newpass2");
        page.findViewById(R.id.submitButton).performClick();
        // The mismatch is caught on the device: the alert appears at once with no idling or
        // waiting.
        assertEquals(page.getString(R.string.changepassword_not_match_alert), lastMessage());
        // pendingAction stays empty, showing no request was sent for the mismatch.
        assertEquals("", page.pendingAction);

        // "abc" passes the local match check, is sent, and is refused by the server, so no next
        // screen starts.
        assertEquals(null, change(page, "first123", "abc", "abc"));
        assertEquals("The new password must have at least 6 characters.", lastMessage());
        // The refused change leaves the stored password as it was.
        assertEquals("first123", trade.server.book().accounts.get("C1003").password);
    }

    @Test
    public void backAsksAndThenLeavesTheChange() {
        firstLoginActivity page = open(firstLoginActivity.class, logIn(openLoginForm(), "C1003", "first123"));
        page.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.firstlogin_leave_confirm), shadowOf(ask).getMessage().toString());
        // Only the positive answer leaves; the screen finishes after the main looper runs.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theLoginOneTimePasswordLeadsToTheSecondPasswordChange() {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, logIn(openLoginForm(), "C1004", "otp12345")).setup().get();
        ((EditText) otp.findViewById(R.id.smsloginViewCode)).setText(trade.server.book().otps.get("C1004"));
        otp.findViewById(R.id.right_button).performClick();
        Intent[] next = new Intent[1];
        // The OTP reply comes back asynchronously, so the next screen is polled for and stored in
        // a holder the lambda can write.
        TradeServerRule.waitFor(() -> (next[0] = nextScreen(otp)) != null, 10);
        secondOTPActivity page = open(secondOTPActivity.class, next[0]);
        // The change on the second screen takes the login password as the old one and then also
        // leads to the disclaimer.
        assertEquals(SecDisclaimerActivity.class.getName(), change(page, "otp12345", "newpass4", "newpass4").getComponent().getClassName());
        assertEquals("newpass4", trade.server.book().accounts.get("C1004").password);
    }

    @Test
    public void aWrongCodeIsRefusedAndResendWaitsForTheCountdown() {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, logIn(openLoginForm(), "C1004", "otp12345")).setup().get();
        String first = trade.server.book().otps.get("C1004");
        ((EditText) otp.findViewById(R.id.smsloginViewCode)).setText("000000".equals(first) ? "111111" : "000000");
        otp.findViewById(R.id.right_button).performClick();
        TradeServerRule.waitFor(() -> lastMessage().startsWith("The one-time"), 10);
        assertEquals("The one-time password is not correct.", lastMessage());

        // Clearing the recorded codes lets a new entry show that a resend actually reached the
        // server.
        trade.server.book().otps.clear();
        otp.resendTextView.performClick();
        // Before the countdown ends, tapping resend sends nothing, so the wait times out and
        // returns false.
        assertFalse(TradeServerRule.waitFor(() -> trade.server.book().otps.containsKey("C1004"), 1));
        // Advancing past the countdown turns the resend label into its active text, after which a
        // tap sends a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals(otp.getString(R.string.otp_message_4), otp.resendTextView.getText().toString());
        otp.resendTextView.performClick();
        assertTrue(TradeServerRule.waitFor(() -> trade.server.book().otps.containsKey("C1004"), 10));

        // cancel ends the half-done login
        otp.findViewById(R.id.left_button).performClick();
        assertTrue(otp.isFinishing());
        // Cancel also clears the session, so a half-finished login does not count as logged in.
        assertFalse(ClientSession.INSTANCE.isLoggedIn());
    }
}
