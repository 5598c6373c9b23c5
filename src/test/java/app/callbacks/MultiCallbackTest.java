package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.GetPasscodeActivity;
import hk.com.lanberel.ui.activity.ShowPasscodeActivity;

@RunWith(RobolectricTestRunner.class)
public class MultiCallbackTest {

    /** The sensor's answers (MultiCallback kind 26): a miss keeps the dialog, a match opens the passcode. */
    @Test
    public void aMissKeepsListeningAndAMatchOpensThePasscode() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ExtendedActivity.fingerprintManager = null;

        GetPasscodeActivity activity = Robolectric.buildActivity(GetPasscodeActivity.class).setup().get();
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ExtendedActivity.fingerprintManager.identifier.attempts);
        assertTrue(activity.fingerprintDialog.isShowing());

        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.fingerprintDialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPasscodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
