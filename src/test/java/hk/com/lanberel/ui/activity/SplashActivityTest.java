/*
 * Robolectric tests of the splash screen: it shows the app's version, waits before opening the
 * before-login screen, and asks for the camera permission when it is missing, offering a retry
 * after a denial. idle advances the main looper's clock, and nextScreen skips permission-request
 * intents so that only a real screen counts.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import hk.com.lanberel.istar.trade.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next activity the splash starts, past the system's permission dialogs. */
    private static Intent nextScreen(SplashActivity splash) {
        Intent next;
        // Drains the started intents and drops those whose action is ACTION_REQUEST_PERMISSIONS,
        // the intents Robolectric records for permission requests; returns null once none is left.
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    @Test
    public void splashShowsVersionThenOpensBeforeLoginScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String version = ((TextView) splash.findViewById(R.id.versionNumberTextView)).getText().toString();
        // The version text begins with the version label, a space and "1.0".
        assertTrue(version, version.startsWith(splash.getString(R.string.settingview_version_text) + " 1.0"));

        idle(2);
        // Nothing has started after two seconds, while the home screen has started by four, so the
        // splash's wait ends between the two.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BeforeLoginMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it opens the home screen.
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(BeforeLoginMainActivity.class, next).setup();
    }

    @Test
    public void missingCameraPermissionIsAskedAndADenialOffersARetry() {
        // No permission is granted here, so the camera is missing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(4);
        // Request code 11 is the one the results below pass back to the splash.
        assertEquals(11, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertNull(nextScreen(splash));

        String[] camera = {Manifest.permission.CAMERA};
        // The result is delivered by hand; a denial leads to a dialog whose positive button asks
        // again.
        splash.onRequestPermissionsResult(11, camera, new int[]{PackageManager.PERMISSION_DENIED});
        idle(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // Asked again with the same request code.
        assertEquals(11, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Once granted, the home screen starts without any further idling.
        splash.onRequestPermissionsResult(11, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BeforeLoginMainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }
}
