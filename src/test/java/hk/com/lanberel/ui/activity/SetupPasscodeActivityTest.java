/*
 * Robolectric tests of setting up a login passcode from the settings screen, with fingerprint
 * confirmation, registration with the token service in a web view and later display of the
 * passcode's code. Each test gets the fingerprint shadow afresh and clears the static
 * fingerprintHelper so the app builds it on that sensor. openSettings goes from the splash to the
 * before-login home to the settings and keeps the settings controller in settingsScreen. openSetup
 * types a passcode and ticks or unticks fingerprint, confirm types it again, and next idles the
 * main looper and builds the activity the last intent names. Tests fire the sensor's results and
 * call the web view client's URL handling directly.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.auth.ui.CryptoUtil;
import app.session.AppSession;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.SettingFragment;
import hk.com.lanberel.TradeServerRule;
import stubs.token.TokenRegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class SetupPasscodeActivityTest {
    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start

    /**
     * The shadow of the app's FingerprintManager; tests set hardware and enrolled prints and fire
     * authentication results through it.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void freshSensor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        ExtendedActivity.fingerprintHelper = null; // built anew on this test's sensor
    }

    @After
    public void dropSensor() {
        // Cleared after the test as well, so no helper built on this test's sensor is left for the
        // next one.
        ExtendedActivity.fingerprintHelper = null;
    }

    private void fingerEnrolled() {
        sensor.setIsHardwareDetected(true);
        // Hardware detected plus one enrolled print is what the tests that expect a fingerprint
        // dialog set up first.
        sensor.setDefaultFingerprints(1);
    }

    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // Idling first lets work posted by the last click start its activity; if nothing was
        // started, intent is null and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The settings screen last opened by openSettings. */
    static ActivityController<SettingActivity> settingsScreen;

    /** From the launcher: the home's settings button; the settings' rows. */
    static SettingFragment openSettings() {
        // With the camera granted the splash asks nothing and goes straight on to the home screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time passes the splash's wait; SplashActivityTest shows nothing
        // starts at two seconds and the home screen starts by four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        BeforeLoginMainActivity home = next(splash, BeforeLoginMainActivity.class);
        home.findViewById(R.id.settingButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept rather than only the activity, so a test can later pause and
        // resume the settings screen.
        settingsScreen = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // The cast fails if the fragmentSetting container holds any other fragment.
        return (SettingFragment) settingsScreen.get().getFragmentManager().findFragmentById(R.id.fragmentSetting);
    }

    /** The settings' passcode row; the passcode typed, "Log in with fingerprint" ticked or not. */
    private static SetupPasscodeActivity openSetup(String passcode, boolean fingerprint) {
        SettingFragment fragment = openSettings();
        ((LinearLayout) fragment.themeButton.getParent()).getChildAt(6).performClick();
        SetupPasscodeActivity setup = next(fragment.getActivity(), SetupPasscodeActivity.class);
        ((EditText) setup.findViewById(R.id.setup_passcode_input_passcode)).setText(passcode);
        // Set before submit, which reads it to decide whether a fingerprint scan is asked.
        setup.fingerprintCheckBox.setChecked(fingerprint);
        setup.findViewById(R.id.setup_passcode_submit_btn).performClick();
        return setup;
    }

    /** The re-entry screen with the passcode typed again and submitted. */
    private static SetupPasscodeReActivity confirm(SetupPasscodeActivity setup, String again) {
        SetupPasscodeReActivity confirm = next(setup, SetupPasscodeReActivity.class);
        ((EditText) confirm.findViewById(R.id.setup_passcode_re_input_passcode)).setText(again);
        confirm.findViewById(R.id.setup_passcode_re_submit_btn).performClick();
        return confirm;
    }

    @Test
    public void aPasscodeConfirmedByFingerprintIsRegisteredAndTheFingerprintShowsItsCodeForThirtySeconds() throws Exception {
        fingerEnrolled();
        TokenRegistrationServer server = standIns.token;
        // The same passcode twice, with a print enrolled and the box ticked, so the re-entry
        // screen shows the fingerprint dialog.
        SetupPasscodeReActivity confirm = confirm(openSetup("135790", true), "135790");
        assertTrue(confirm.fingerprintDialog.isShowing());
        // A successful scan moves on to registration and closes the dialog.
        sensor.authenticationSucceeds();
        SetupPasscodeRegistrationActivity registration = next(confirm, SetupPasscodeRegistrationActivity.class);
        assertFalse(confirm.fingerprintDialog.isShowing());
        WebView page = registration.findViewById(R.id.contentWebView);
        // the registration is the token service's, which the page's final view completes
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        // The web view loads the token service's registration page with a fixed site and language.
        assertEquals(server.baseUrl() + "SoftwareTokenRegistrationWebView.aspx?site=SampleBroker&lang=eng", pageUrl);

        // the page's part: the account is entered and the page goes to its final view
        HttpURLConnection http = (HttpURLConnection) new URL(pageUrl + "&client_acc=C001").openConnection();
        http.setInstanceFollowRedirects(false);
        // Passing the redirect's Location to the client returns true, so the app handles that URL
        // itself; the passcode is stored at this point.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, http.getHeaderField("Location")));
        assertEquals("135790", SettingManager.INSTANCE.getFingerPrintPasscode());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the account from the query, C001, is listed among the token partners.
        assertTrue(ExtendedApplication.tokenPartners.containsKey("C001"));

        // back on the settings, the registered passcode's code is offered
        SettingFragment settings = (SettingFragment) settingsScreen.get().getFragmentManager().findFragmentById(R.id.fragmentSetting);
        assertEquals(View.GONE, settings.getPasscodeButton.getVisibility());
        settingsScreen.pause().resume();
        // The button is still hidden right after registration and shows only once the settings
        // screen is paused and resumed.
        assertEquals(View.VISIBLE, settings.getPasscodeButton.getVisibility());
        settings.getPasscodeButton.performClick();
        GetPasscodeActivity get = next(settingsScreen.get(), GetPasscodeActivity.class);
        // A failed scan starts no activity and keeps the dialog showing, so the user can scan
        // again.
        sensor.authenticationFails();   // a miss keeps the scan open
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(get.fingerprintDialog.isShowing());
        assertNull(shadowOf(get).getNextStartedActivity());
        sensor.authenticationSucceeds();
        ShowPasscodeActivity shown = next(get, ShowPasscodeActivity.class);
        assertFalse(get.fingerprintDialog.isShowing());
        String code = ((TextView) shown.findViewById(R.id.login_fringerprint_show_passcode_text)).getText().toString();
        assertTrue(ExtendedApplication.tokenPartners.containsKey(shown.accountNumber));
        // The code shown is CryptoUtil's display text for the stored passcode and the shown
        // account, and it is six digits long.
        assertEquals(CryptoUtil.buildDisplayText(shown, SettingManager.passcodeKey, shown.accountNumber), code);
        assertTrue(code.matches("\\d{6}"));
        Button done = shown.findViewById(R.id.show_passcode_submit_btn);
        // The done button stays disabled while the 30-second timer runs; after 31 seconds of
        // looper time the caption reads expired and the button is enabled.
        assertFalse(done.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(shown.getString(R.string.login_fringerprint_show_passcode_timer_expired_caption),
                ((TextView) shown.findViewById(R.id.login_fringerprint_show_passcode_timer_caption)).getText().toString());
        assertTrue(done.isEnabled());
    }

    @Test
    public void aSavedPasscodeIsReplacedByFingerprintAloneAndWithoutASensorNoScanIsAsked() {
        fingerEnrolled();
        // With a passcode already saved, the setup screen asks for the fingerprint scan itself and
        // no re-entry screen comes first.
        PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit().putString(SettingManager.passcodeKey, "135790").commit();
        SetupPasscodeActivity setup = openSetup("246800", true);
        assertTrue(setup.fingerprintDialog.isShowing());
        sensor.authenticationSucceeds();
        SetupPasscodeRegistrationActivity registration = next(setup, SetupPasscodeRegistrationActivity.class);
        // Registration gets the new passcode, not the saved one, and the setup screen finishes.
        assertEquals("246800", registration.passcode);
        assertTrue(setup.isFinishing());

        // No hardware: the helper is cleared so it is rebuilt, and the preferences are cleared so
        // re-entry is needed again. The re-entry screen then has no fingerprint dialog at all and
        // goes straight to registration.
        sensor.setIsHardwareDetected(false);
        ExtendedActivity.fingerprintHelper = null;
        PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit().clear().commit();
        SetupPasscodeReActivity confirm = confirm(openSetup("246800", true), "246800");
        assertNull(confirm.fingerprintDialog);
        assertEquals("246800", next(confirm, SetupPasscodeRegistrationActivity.class).passcode);

        // with a sensor but "Log in with fingerprint" unticked
        sensor.setIsHardwareDetected(true);
        ExtendedActivity.fingerprintHelper = null;
        // With a sensor present but the box unticked, the re-entry screen also skips the scan.
        confirm = confirm(openSetup("246800", false), "246800");
        assertNull(confirm.fingerprintDialog);
        assertEquals("246800", next(confirm, SetupPasscodeRegistrationActivity.class).passcode);
    }

    @Test
    public void anEmptyOrUnmatchedPasscodeIsRefused() {
        // An empty passcode is refused on the first screen with a dialog and no next screen.
        SetupPasscodeActivity setup = openSetup("", true);
        assertEquals(setup.getString(R.string.error_input_password_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(setup).getNextStartedActivity());

        // A re-entry that differs by one digit is refused, and no passcode is stored.
        SetupPasscodeReActivity confirm = confirm(openSetup("135790", true), "135791");
        assertEquals(setup.getString(R.string.error_input_password_not_match), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals("", SettingManager.INSTANCE.getFingerPrintPasscode());
    }

    @Test
    public void aFinalViewWithoutItsRegistrationSaysRegistrationFailedAndSavesNoPasscode() {
        // Fingerprint is unticked, so the re-entry screen goes straight to registration without
        // the sensor.
        SetupPasscodeRegistrationActivity registration = next(confirm(openSetup("135790", false), "135790"), SetupPasscodeRegistrationActivity.class);
        WebView page = registration.findViewById(R.id.contentWebView);
        // The final view is reached with no account ever entered on the registration page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                standIns.token.baseUrl() + "SoftwareTokenRegistration_FinalView.aspx?expiry_date=&isGtsLiteUser=N"));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the failure message is shown.
        assertEquals(registration.getString(R.string.message_register_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", SettingManager.INSTANCE.getFingerPrintPasscode());
    }
}
