/*
 * Robolectric tests of the forgot-password flow started from the login form, checked against the
 * trade server's book. openFromLoginForm clicks the form's link and builds whichever activity the
 * next intent names, so the same helper opens the classic page or, with
 * ExtendedApplication.featureFlag set, the SMS-code page. Tests fill fields and submit, read the
 * newest alert through awaitMessage, and check the book's passwords and reset tokens and whether
 * the page finishes within three seconds of looper time. classicForm clears the flag after each
 * test so the next test gets the classic page.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logIn;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dialog.ResetPasswordDialog;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.SettingManager;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    @After
    public void classicForm() {
        // The flag is static and outlives a test, so without this the SMS test's setting would
        // reach every later test.
        ExtendedApplication.featureFlag = false;
    }

    /** The login form's forgot-password link. */
    private static <T extends android.app.Activity> T openFromLoginForm(Class<T> type) {
        BeforeLoginMainActivity shell = openLoginForm();
        shell.findViewById(R.id.forgotPasswordButton).performClick();
        Intent next = nextScreen(shell);
        // Checking the class first makes the test fail clearly when the flag has picked the other
        // page.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(android.app.Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Waits for a new message dialog and returns its text. */
    private static String awaitMessage(AlertDialog before) {
        // Waits for a dialog other than the one passed in; the result of waitFor is ignored, so on
        // timeout the old dialog's message is returned and the caller's assertEquals fails.
        TradeServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theResetRequestIsConfirmedAndTheScreenClosesForgettingSavedLogins() {
        // A saved login is added first so the test can show that a successful request empties it,
        // both in memory and in the preferences.
        ExtendedApplication.savedLogins.put("C1001", "CHAN TAI MAN");
        ResetPasswordActivity page = openFromLoginForm(ResetPasswordActivity.class);
        type(page, R.id.usernameEditText, "C1001");
        type(page, R.id.emailEditText, "chan@example.com");
        page.findViewById(R.id.resetPasswordButton).performClick();
        assertEquals("A new password has been sent to your registered e-mail.", awaitMessage(ShadowAlertDialog.getLatestAlertDialog()));
        // The book's password for C1001 no longer equals the one the login tests use, so the
        // server really reset it.
        assertNotEquals("demo1234", trade.server.book().accounts.get("C1001").password);
        assertFalse(page.isFinishing());
        // The page is still open right after the message and has finished once three seconds of
        // looper time pass, so it closes on a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
        assertTrue(ExtendedApplication.savedLogins.isEmpty());
        // The saved logins are stored under savedLoginsKey as "{}", an empty map.
        assertEquals("{}", PreferencesHelper.INSTANCE.getDefaultSharedPreferences().getString(SettingManager.savedLoginsKey, null));
    }

    @Test
    public void unknownContactDetailsAreRefusedAndTheScreenStays() {
        ResetPasswordActivity page = openFromLoginForm(ResetPasswordActivity.class);
        // The missing login ID is caught on the page, so the dialog is read at once without
        // waiting for the server.
        page.findViewById(R.id.resetPasswordButton).performClick();   // no login ID: nothing to send
        assertEquals(page.getString(R.string.login_empty_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(page, R.id.usernameEditText, "C1001");
        type(page, R.id.emailEditText, "someone@example.com");
        page.findViewById(R.id.resetPasswordButton).performClick();
        assertEquals("The login ID and contact details do not match our records.", awaitMessage(ShadowAlertDialog.getLatestAlertDialog()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(page.isFinishing());
        // After a refusal the book holds no reset token for any account.
        assertTrue(trade.server.book().resetTokens.isEmpty());
    }

    @Test
    public void theSmsCodeResetsThePasswordWhichThenMustBeChangedAtLogin() {
        // The flag makes the link open the page that also asks for HKID and phone and then for an
        // SMS code.
        ExtendedApplication.featureFlag = true;
        NewResetPasswordActivity page = openFromLoginForm(NewResetPasswordActivity.class);
        type(page, R.id.usernameEditText, "C1001");
        type(page, R.id.emailEditText, "chan@example.com");
        type(page, R.id.hkidEditText, "A1234567");
        type(page, R.id.phoneEditText, "91234567");
        page.findViewById(R.id.resetPasswordButton).performClick();
        // The code dialog exists only once the server accepts the details; the cast fails if it is
        // another dialog type.
        TradeServerRule.waitFor(() -> page.codeDialog != null, 10);
        ResetPasswordDialog codeDialog = (ResetPasswordDialog) page.codeDialog;
        EditText code = (EditText) codeDialog.dialogView.findViewById(R.id.smsloginViewCode);
        android.view.View send = codeDialog.dialogView.findViewById(R.id.right_button);

        send.performClick();
        // Sending an empty code is refused on the dialog with the empty-token message.
        assertEquals(page.getString(R.string.cssf_empty_token), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String token = trade.server.book().resetTokens.get("C1001");
        // Picks a code sure to differ from the issued token: "000001" if the token is "000000",
        // otherwise "000000".
        code.setText(token.equals("000000") ? "000001" : "000000");
        send.performClick();
        assertEquals("The token is not valid.", awaitMessage(ShadowAlertDialog.getLatestAlertDialog()));
        // After a wrong code the dialog stays added, so the user can try again.
        assertTrue(codeDialog.isAdded());

        code.setText(token);
        send.performClick();
        String reset = awaitMessage(ShadowAlertDialog.getLatestAlertDialog());
        String password = trade.server.book().accounts.get("C1001").password;
        // The message shows the new password, read back from the book.
        assertEquals("Your password has been reset to " + password + ". Please change it after login.", reset);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
        assertFalse(codeDialog.isAdded());

        // The new password works at login, and the screen that follows is firstLoginActivity.
        assertEquals(firstLoginActivity.class.getName(), logIn(openLoginForm(), "C1001", password).getComponent().getClassName());
    }
}
