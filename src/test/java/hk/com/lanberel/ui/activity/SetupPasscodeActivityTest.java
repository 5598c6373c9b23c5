package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.auth.ui.CryptoUtil;
import app.session.AppSession;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.fragment.SettingFragment;
import stubs.token.TokenRegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class SetupPasscodeActivityTest {

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Settings' passcode row, the passcode typed twice: the registration page. */
    private static SetupPasscodeRegistrationActivity setUp(String first, String again) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingFragment fragment = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentSetting);
        ((LinearLayout) fragment.themeButton.getParent()).getChildAt(6).performClick();
        SetupPasscodeActivity setup = next(settings, SetupPasscodeActivity.class);
        ((EditText) setup.findViewById(R.id.setup_passcode_input_passcode)).setText(first);
        setup.findViewById(R.id.setup_passcode_submit_btn).performClick();
        SetupPasscodeReActivity confirm = next(setup, SetupPasscodeReActivity.class);
        ((EditText) confirm.findViewById(R.id.setup_passcode_re_input_passcode)).setText(again);
        confirm.findViewById(R.id.setup_passcode_re_submit_btn).performClick();
        Intent page = shadowOf(confirm).getNextStartedActivity();
        return page == null ? null : Robolectric.buildActivity(SetupPasscodeRegistrationActivity.class, page).setup().get();
    }

    @Test
    public void aPasscodeRegisteredOnThePageIsSavedAndItsCodeShownForThirtySeconds() throws Exception {
        try (TokenRegistrationServer server = new TokenRegistrationServer(0, AppSession.cryptoKey, AppSession.keySuffix).start().useForApp()) {
            SetupPasscodeRegistrationActivity registration = setUp("135790", "135790");
            WebView page = registration.findViewById(R.id.contentWebView);
            assertEquals(ExtendedApplication.passcodeRegistrationUrl + "eng", shadowOf(page).getLastLoadedUrl());

            // the page's part: the account is entered and the page goes to its final view
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl()
                    + "SoftwareTokenRegistrationWebView.aspx?site=S1&lang=eng&client_acc=C001").openConnection();
            http.setInstanceFollowRedirects(false);
            String finalView = http.getHeaderField("Location");
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, finalView));
            assertEquals("135790", SettingManager.INSTANCE.getFingerPrintPasscode());
        }

        // what the fingerprint match opens (GetPasscodeActivity; see FingerprintIdentifierTest)
        ShowPasscodeActivity shown = Robolectric.buildActivity(ShowPasscodeActivity.class,
                new Intent().putExtra("chosen_client_acc", "C001")).setup().get();
        String code = ((TextView) shown.findViewById(R.id.login_fringerprint_show_passcode_text)).getText().toString();
        assertEquals(CryptoUtil.buildDisplayText(shown, SettingManager.passcodeKey, "C001"), code);
        assertTrue(code.matches("\\d{6}"));
        Button done = shown.findViewById(R.id.show_passcode_submit_btn);
        assertFalse(done.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(shown.getString(R.string.login_fringerprint_show_passcode_timer_expired_caption),
                ((TextView) shown.findViewById(R.id.login_fringerprint_show_passcode_timer_caption)).getText().toString());
        assertTrue(done.isEnabled());
    }

    @Test
    public void anEmptyOrUnmatchedPasscodeIsRefused() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingFragment fragment = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentSetting);
        ((LinearLayout) fragment.themeButton.getParent()).getChildAt(6).performClick();
        SetupPasscodeActivity setup = next(settings, SetupPasscodeActivity.class);
        setup.findViewById(R.id.setup_passcode_submit_btn).performClick();
        assertEquals(setup.getString(R.string.error_input_password_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(setup).getNextStartedActivity());

        assertEquals(null, setUp("135790", "135791"));
        assertEquals(setup.getString(R.string.error_input_password_not_match), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", SettingManager.INSTANCE.getFingerPrintPasscode());
    }
}
