/*
 * Drives the authenticator's PIN keypad the way a user does, through clicks on its T9 keys, and
 * provides helpers that the codes tests reuse. enter types a PIN and reports any dialog message,
 * authenticatorIcon finds the launcher intent, setPin walks through the whole first-time set-up,
 * and tokenList opens the unlocked list. AppSession.pinMode is static: the assertions check that
 * it reads N before the first entry, R while the PIN is repeated, C on later unlocks and D when a
 * delete is being confirmed.
 */
package hk.com.lanberel.LanberelAuthenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.auth.ui.LoginFragment;
import app.session.AppSession;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.istar.trade.R;

/** The authenticator's PIN is set (N, R, fingerprint offer, disclaimer) and then unlocks (C), or a finger does. */
@RunWith(RobolectricTestRunner.class)
public class LanberelPinTest {
    /**
     * Indexed by digit value, so enter accepts only the characters 0 to 9; any other character
     * gives an index outside the array.
     */
    static final int[] KEYS = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4,
            R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};

    /** Types the digits on the keypad and presses OK; returns the message shown, if any. */
    static String enter(Activity screen, String digits) {
        // Recorded dialogs are cleared first, so a null result reflects this entry alone and not a
        // dialog left from an earlier one.
        ShadowAlertDialog.reset();
        TextView field = screen.findViewById(R.id.password_field);
        while (field.length() > 0) {   // a refused entry stays in the field: the user erases it
            screen.findViewById(R.id.t9_key_backspace).performClick();
        }
        for (char c : digits.toCharArray()) {
            screen.findViewById(KEYS[c - '0']).performClick();
        }
        screen.findViewById(R.id.t9_key_ok).performClick();
        // Idling 300 ms lets posted checks and dialogs appear. A dialog that exists but is no
        // longer showing counts as no message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        return shown == null || !shown.isShowing() ? null : String.valueOf(shadowOf(shown).getMessage());
    }

    /** The authenticator's icon on the launcher, beside the trade app's. */
    static Intent authenticatorIcon() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Searches the app's own launcher entries for the one whose class is the keypad activity,
        // so the test starts the keypad as the launcher would. It fails if no such entry resolves.
        for (android.content.pm.ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(LanberelInputPasswordActivity.class.getName())) {
                return launcher.setClassName(app, entry.activityInfo.name);
            }
        }
        throw new AssertionError("no launcher entry for the authenticator");
    }

    /** Sets the PIN from the keypad as a user does: returns the unlocked token-list screen's intent. */
    static Intent setPin(String pin) {
        return setPin(pin, false);
    }

    /**
     * Each step checks the mode and the message. For 135790, the too-short attempt is 35790 (five
     * digits), and the mismatched repeat is 357900, which has the right length but is a different
     * PIN.
     */
    static Intent setPin(String pin, boolean fingerprint) {
        LanberelInputPasswordActivity keypad = Robolectric.buildActivity(LanberelInputPasswordActivity.class, authenticatorIcon()).setup().get();
        assertEquals("N", AppSession.pinMode);
        assertEquals(keypad.getString(R.string.error_input_password_too_short), enter(keypad, pin.substring(1)));
        assertNull(enter(keypad, pin));
        assertEquals("R", AppSession.pinMode);
        assertEquals(keypad.getString(R.string.error_input_password_not_match), enter(keypad, pin.substring(1) + "0"));
        enter(keypad, pin);
        // The correct repeat shows the fingerprint offer, so the latest dialog is taken directly
        // instead of through enter's message.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(keypad.getString(R.string.message_set_finger_print), shadowOf(offer).getMessage().toString());
        offer.getButton(fingerprint ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();   // Enable or not
        shadowOf(Looper.getMainLooper()).idle();
        Intent disclaimer = shadowOf(keypad).getNextStartedActivity();
        assertEquals(LanberelDisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        // The disclaimer's content holds its text as the first child and the accept control as the
        // second. Accepting finishes the disclaimer and then, after idling, the keypad as well.
        LanberelDisclaimerActivity accept = Robolectric.buildActivity(LanberelDisclaimerActivity.class, disclaimer).setup().get();
        assertEquals(accept.getString(R.string.token_disclaimer_text), ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                accept.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());   // its own text
        ((android.view.ViewGroup) ((android.view.ViewGroup) accept.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(accept.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keypad.isFinishing());   // the set-up is done: Back does not return to the keypad
        // The list's start is read from the application's shadow rather than from the keypad's.
        Intent main = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LanberelFragmentMainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** The token list as a new user first sees it: the PIN set from the launcher entry. */
    static ActivityController<LanberelFragmentMainActivity> tokenList(String pin) {
        return Robolectric.buildActivity(LanberelFragmentMainActivity.class, setPin(pin)).setup();
    }

    @Test
    public void pinIsSetThenOnlyThatPinUnlocks() {
        Robolectric.buildActivity(LanberelFragmentMainActivity.class, setPin("246810")).setup();

        // A keypad opened from the launcher after set-up is in unlock mode C.
        LanberelInputPasswordActivity lock = Robolectric.buildActivity(LanberelInputPasswordActivity.class, authenticatorIcon()).setup().get();
        assertEquals("C", AppSession.pinMode);
        // A wrong PIN starts nothing; the right one starts the list and finishes the keypad.
        assertEquals(lock.getString(R.string.error_input_password_wrong), enter(lock, "246811"));
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertNull(enter(lock, "246810"));
        assertEquals(LanberelFragmentMainActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fingerprintChosenAtSetUpUnlocks() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Gives the device a fingerprint feature, detected hardware and one enrolled finger before
        // set-up runs.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ExtendedActivity.fingerprintHelper = null;   // built anew on this test's sensor
        try {
            Robolectric.buildActivity(LanberelFragmentMainActivity.class, setPin("246810", true)).setup();

            LanberelInputPasswordActivity lock = Robolectric.buildActivity(LanberelInputPasswordActivity.class, authenticatorIcon()).setup().get();
            // A successful finger read alone unlocks: no digits are typed, yet the list is started
            // and the keypad finishes.
            sensor.authenticationSucceeds();
            shadowOf(Looper.getMainLooper()).idle();
            Intent unlocked = shadowOf(lock).getNextStartedActivity();
            assertEquals(LanberelFragmentMainActivity.class.getName(), unlocked.getComponent().getClassName());
            assertTrue(lock.isFinishing());

            // a finger confirms a delete too
            LoginFragment.instance = null;
            LoginFragment.deleteMode = false;
            LoginFragment.getInstance().addAccountFromUri(app, android.net.Uri.parse(
                    "otpauth://totp/C001&&S1&&C001&&R42&&C0**?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=6&period=30"));
            LanberelFragmentMainActivity main = Robolectric.buildActivity(LanberelFragmentMainActivity.class, unlocked).setup().get();
            shadowOf(main).clickMenuItem(4);   // "Delete token"
            LanberelCodesTest.firstRow().findViewById(R.id.delete_btn).performClick();
            LanberelInputPasswordActivity confirm = Robolectric.buildActivity(LanberelInputPasswordActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals("D", AppSession.pinMode);
            // In D mode a finger read confirms the delete, sending the same delete_user action
            // that a correct PIN would.
            sensor.authenticationSucceeds();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("delete_user", shadowOf(confirm).getNextStartedActivity().getAction());
        } finally {
            // Cleared again so that later tests build the helper on their own sensor and not on
            // this one.
            ExtendedActivity.fingerprintHelper = null;
        }
    }
}
