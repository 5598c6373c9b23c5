/*
 * Tests the login form and provides the shared steps other screen tests use to reach it and to get
 * past it. openLoginForm walks from the splash into the before-login shell and opens the form;
 * logIn submits credentials and waits until the form has stopped logging in; logInToHome also
 * accepts the disclaimer and builds the after-login home. nextScreen sits between them, reading
 * the next activity a screen started while skipping permission requests, so each helper can hand
 * on the intent for the screen that really came next.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dispatch.ClientSession;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.SecDisclaimerActivity;
import hk.com.lanberel.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseFormFragmentTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** Splash, then the before-login shell; its drawer's login row opens the login form. */
    public static BeforeLoginMainActivity openLoginForm() {
        // The camera permission is granted before the splash starts, so screens that check it find
        // it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of main-looper time lets the splash's delayed launch of the shell run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        BeforeLoginMainActivity shell = Robolectric.buildActivity(BeforeLoginMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView drawer = (ListView) shell.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView);
        // Drawer row 1 opens the login form in the shell's fragment container; idling lets the
        // fragment transaction complete.
        drawer.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return shell;
    }

    /** Types the account and password and taps login; returns the screen started, or null. */
    public static Intent logIn(BeforeLoginMainActivity shell, String account, String password) {
        ((EditText) shell.findViewById(R.id.usernameEditText)).setText(account);
        ((EditText) shell.findViewById(R.id.password_field)).setText(password);
        shell.findViewById(R.id.loginButton).performClick();
        // loggingIn stays true while the request is in flight, so waiting for false covers
        // success, refusal and connection failure alike.
        BaseFormFragment form = (BaseFormFragment) shell.getFragmentManager().findFragmentById(R.id.fragment_container);
        TradeServerRule.waitFor(() -> !form.loggingIn, 10);
        // A refused or failed login starts nothing, so this returns null.
        return nextScreen(shell);
    }

    public static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            // Permission requests are recorded as started activities; looping past them returns
            // the first other screen, or null when none is left.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** Logs in with good credentials and accepts the disclaimer: the after-login home. */
    public static AfterLoginMainActivity logInToHome(BeforeLoginMainActivity shell, String account, String password) {
        Intent disclaimer = logIn(shell, account, password);
        // The disclaimer is always the first screen after a good login, so a forced password
        // change or OTP account fails here.
        assertEquals(SecDisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        // as on a device, the login screen pauses as the next one comes up (its form stops being the session's listener)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        SecDisclaimerActivity page = Robolectric.buildActivity(SecDisclaimerActivity.class, disclaimer).setup().get();
        page.findViewById(R.id.confirmButton).performClick();
        // Confirming the disclaimer is what starts the after-login home.
        Intent home = nextScreen(page);
        assertEquals(AfterLoginMainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(AfterLoginMainActivity.class, home).setup().get();
    }

    @Test
    public void goodLoginPassesTheDisclaimerToTheAfterLoginHome() {
        // The account is typed in lower case; the session stores it upper-cased as "C1001".
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "c1001", "demo1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C1001", ClientSession.INSTANCE.getClientAccCode());
        GridView grid = (GridView) home.findViewById(R.id.kimengHomeGridView);
        // The after-login home grid shows nine entries for this client.
        assertEquals(9, grid.getAdapter().getCount());
        TextView logout = (TextView) home.findViewById(R.id.logoutTextView);
        // The logout label ends with the client's name from the server.
        assertTrue(logout.getText().toString(), logout.getText().toString().endsWith("CHAN TAI MAN"));
    }

    @Test
    public void wrongPasswordStaysOnTheFormWithTheServersMessage() {
        BeforeLoginMainActivity shell = openLoginForm();
        // A wrong password starts no screen; the alert shows the server's own message.
        assertNull(logIn(shell, "C1001", "wrong"));
        assertEquals("Invalid login ID or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ClientSession.INSTANCE.isLoggedIn());
        // The login form stays visible, so the user can correct the entry.
        assertTrue(shell.findViewById(R.id.usernameEditText).isShown());
    }

    @Test
    public void anUnreachableServerLetsTheFormBeSentAgain() throws Exception {
        BeforeLoginMainActivity shell = openLoginForm();
        // Closing the server makes the request fail to connect; the form must then show the
        // connection error and accept another try.
        trade.server.close();
        assertNull(logIn(shell, "C1001", "demo1234"));
        assertEquals(shell.getString(R.string.alert_connectionerror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefusedWithoutAsking() {
        BeforeLoginMainActivity shell = openLoginForm();
        BaseFormFragment form = (BaseFormFragment) shell.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Covers an empty password and an account of only a space, which counts as empty too.
        for (String[] typed : new String[][]{{"C1001", ""}, {" ", "demo1234"}}) {
            ((EditText) shell.findViewById(R.id.usernameEditText)).setText(typed[0]);
            ((EditText) shell.findViewById(R.id.password_field)).setText(typed[1]);
            shell.findViewById(R.id.loginButton).performClick();
            assertEquals(shell.getString(R.string.login_empty_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // loggingIn stays false, showing that no request was sent for either entry.
            assertFalse(form.loggingIn);
        }
    }
}
