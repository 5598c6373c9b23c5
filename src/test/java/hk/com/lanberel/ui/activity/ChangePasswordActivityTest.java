/*
 * Checks the login password and second password change screens. They are reached by logging in as
 * C1001, opening settings from drawer row 9 and tapping a row next to the theme button. change
 * fills in the old, new and confirm fields, submits them and returns the latest alert's message.
 * Each test compares that message, then checks the trade server's stored passwords or a fresh
 * login. A refusal must leave the screen open and the stored password unchanged. A login password
 * change finishes the screen once its alert is confirmed, and a second password change finishes it
 * three seconds after success.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logIn;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import hk.com.lanberel.ui.fragment.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** Logs in as C1001, opens settings from the drawer and taps a password row (4: login, 5: second). */
    private static <T extends ChangePasswordActivity> T openFromSettings(int row, Class<T> type) {
        // Logs in with the seeded password, then clicks drawer item 9, which leads to settings.
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        ((ListView) home.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView)).performItemClick(null, 9, 9);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextScreen(home)).setup().get();
        // The password rows are children of the layout holding the theme button and are picked by
        // index.
        SettingFragment fragment = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentSetting);
        ((LinearLayout) fragment.themeButton.getParent()).getChildAt(row).performClick();
        Intent next = nextScreen(settings);
        // Fails early if the row opens a screen other than the expected type.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Types the three fields and submits; waits for the server's reply when one was asked for. */
    private static String change(ChangePasswordActivity page, String oldPassword, String newPassword, String confirm) {
        ((EditText) page.findViewById(R.id.inputEditText1)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.inputEditText2)).setText(newPassword);
        ((EditText) page.findViewById(R.id.inputEditText3)).setText(confirm);
        page.findViewById(R.id.submitButton).performClick();
        // Waits while a server request is in flight. For refusals made before any request,
        // changing is already false, so this returns at once; the waitFor result is ignored.
        TradeServerRule.waitFor(() -> !page.changing, 10);
        // Reads whichever alert came last, so each call sees its own reply only if that reply
        // shows a new alert.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void ok() {
        // Confirms the alert, then idles the main looper so work posted by the button, such as
        // finishing the screen, runs before the test checks it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLongerDoes() {
        ChangePasswordActivity page = openFromSettings(4, SecChangePasswordActivity.class);
        assertEquals(page.getString(R.string.resetpassword_update_success), change(page, "demo1234", "newpass9", "newpass9"));
        ok();
        assertTrue(page.isFinishing());

        // Clears the session so the next logins start fresh.
        ClientSession.INSTANCE.clearSession(); // as logging out does
        // The old password is now refused: logIn returns no next intent, and the server's message
        // is shown.
        assertNull(logIn(openLoginForm(), "C1001", "demo1234"));
        assertEquals("Invalid login ID or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The new password logs in and leads to the disclaimer screen.
        assertEquals(SecDisclaimerActivity.class.getName(), logIn(openLoginForm(), "C1001", "newpass9").getComponent().getClassName());
    }

    @Test
    public void emptyMismatchedOrWrongFieldsAreRefusedAndTheScreenStays() {
        ChangePasswordActivity page = openFromSettings(4, SecChangePasswordActivity.class);
        // An empty old password, or an empty new password and confirm, gives the empty-field
        // alert.
        assertEquals(page.getString(R.string.changepassword_empty_alert), change(page, "", "newpass9", "newpass9"));
        assertEquals(page.getString(R.string.changepassword_empty_alert), change(page, "demo1234", "", ""));
        assertEquals(page.getString(R.string.changepassword_not_match_alert), change(page, "demo1234", "newpass9", "newpass8"));
        // The local refusals sent no request, so the screen is not changing.
        assertFalse(page.changing);
        // The wrong old password reaches the server, and its message is shown as sent.
        assertEquals("The old password is not correct.", change(page, "wrong", "newpass9", "newpass9"));
        ok();
        assertFalse(page.isFinishing());
        // None of the refusals changed the stored password.
        assertEquals("demo1234", trade.server.book().accounts.get("C1001").password);
    }

    @Test
    public void theSecondPasswordChangeClosesItsScreenAfterThreeSeconds() {
        Change2ndPasswordActivity page = openFromSettings(5, SecChange2ndPasswordActivity.class);
        assertEquals(page.getString(R.string.resetpassword_update_success), change(page, "demo1234", "trade999", "trade999"));
        assertEquals("trade999", trade.server.book().accounts.get("C1001").password2);
        // Only password2 changed, and the login password stays as it was.
        assertEquals("demo1234", trade.server.book().accounts.get("C1001").password);
        assertFalse(page.isFinishing());
        // Advancing the main looper's clock by three seconds runs the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
    }
}
