package hk.com.lanberel.LanberelAuthenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import app.auth.ui.LoginFragment;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.TradeServerRule;
import stubs.token.TokenRegistrationServer;

/** The registration page's final view, or a scanned registration QR code, stores the token; its code is the standard one. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.auth.ui")   // the codes are read at Robolectric's clock
public class LanberelRegistrationTest {
    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start

    @Test
    public void registrationPageHandsOverATokenWhoseCodeIsTheRfc6238Code() throws Exception {
        TokenRegistrationServer server = standIns.token;
        LanberelRegistrationActivity screen = registrationScreen();
        WebView page = screen.findViewById(R.id.RegistrationWebViewView);
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "SoftwareTokenRegistrationWebView.aspx?site=SampleBroker&lang=eng", pageUrl);
        String form = new String(new URL(pageUrl).openStream().readAllBytes(), "UTF-8");   // the page, served
        assertTrue(form, form.contains("register a soft token with SampleBroker") && form.contains("name=\"client_acc\""));

        // the page's part: the user enters the account, the page goes to its final view
        String finalView = finalView(pageUrl);
        assertEquals(200, ((HttpURLConnection) new URL(finalView).openConnection()).getResponseCode());
        // True means the app handles the final view itself instead of letting the WebView load it;
        // that handling is what stores the token.
        assertEquals(true, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, finalView));

        // Advances the shadow clock by the gap to 2,000,000,000,000 ms since the epoch, so the
        // code shown below is the same on every run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000000000000L - ShadowSystem.currentTimeMillis()));
        View row = LanberelCodesTest.firstRow();
        assertEquals(screen.getString(R.string.reg_id_caption) + "R1", ((TextView) row.findViewById(R.id.reg_id)).getText().toString());
        // The code stays hidden until this button is pressed.
        row.findViewById(R.id.showTokenBtn).performClick();
        assertEquals("279037", ((TextView) row.findViewById(R.id.pin_value2)).getText().toString());
    }

    /** The token list's "Register token", from the launcher entry with a PIN set there. */
    private static LanberelRegistrationActivity registrationScreen() {
        // LoginFragment.instance is static and would otherwise survive from an earlier test in the
        // same sandbox.
        LoginFragment.instance = null;
        LanberelFragmentMainActivity main = LanberelPinTest.tokenList("246810").get();
        shadowOf(main).clickMenuItem(2);   // "Register token"
        // The menu only starts an intent; building the activity from that intent gives the screen
        // the same extras the app sent.
        return Robolectric.buildActivity(LanberelRegistrationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The page's part: the user enters the account, the page goes to its final view. */
    static String finalView(String pageUrl) throws Exception {
        // Appending client_acc=C001 stands in for the user submitting the form with account C001.
        HttpURLConnection http = (HttpURLConnection) new URL(pageUrl + "&client_acc=C001").openConnection();
        // Redirects are not followed, so the 302 and its Location header, the final view's URL,
        // can be read here.
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        return http.getHeaderField("Location");
    }

    @Test
    public void registrationViewsControlsSendATypedCodeAndOpenTheChosenUobPage() throws Exception {
        TokenRegistrationServer server = standIns.token;
        LanberelRegistrationActivity screen = registrationScreen();
        LanberelRegistrationView view = screen.findViewById(R.id.regView);
        // The controls are reached by child position, so reordering the layout's children changes
        // which action these clicks trigger.
        android.view.ViewGroup controls = (android.view.ViewGroup) view.mainLayout;

        // a registration code typed and sent (action 2)
        view.inputField.setText(finalView(server.baseUrl() + "SoftwareTokenRegistrationWebView.aspx?site=S1&lang=eng"));
        controls.getChildAt(3).performClick();
        // The send is handled through a posted task, so 300 ms of main-looper time lets it run
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, LoginFragment.pinListAdapter.getCount());

        // the type chosen (action 0), then its page opened in the app's language (action 1)
        view.registrationTypeText.performClick();
        // Item 1 of the type chooser; the caption then shows that type's name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(screen.getString(R.string.registration_chooser_uob_futures), view.registrationTypeText.getText().toString());
        controls.getChildAt(1).performClick();
        // While the chosen page is open the controls are hidden.
        assertEquals(View.GONE, view.mainLayout.getVisibility());
        String pageUrl = shadowOf(view.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "SoftwareTokenRegistrationWithExtTradeSystem.aspx?site=UOBF&lang=eng", pageUrl);
        // The chosen page's final view is taken over just as the registration page's is.
        assertTrue(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, finalView(pageUrl)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LoginFragment.pinListAdapter.getCount());
        // Index 1 holds the second token, added after the first one from the typed code.
        assertEquals("C001&&UOBF&&C001&&R2&&C0**", ((app.auth.ui.TokenEntry) LoginFragment.pinListAdapter.getItem(1)).userDetails);
    }

    @Test
    public void scannedQrCodeRegistersATokenWhoseCodeIsTheRfc6238Code() throws Exception {
        TokenRegistrationServer server = standIns.token;
        // Built without registrationScreen, so the static instance is cleared here instead.
        LoginFragment.instance = null;
        // the broker's page shows the registration QR code for the account
        String qrCode = new String(new URL(server.baseUrl() + "SoftwareTokenQRCode.aspx?site=S1&client_acc=C001")
                .openStream().readAllBytes(), "UTF-8");
        LanberelFragmentMainActivity main = LanberelPinTest.tokenList("246810").get();
        shadowOf(main).clickMenuItem(1);   // "Scan QR code"
        shadowOf(Looper.getMainLooper()).idle();
        ((ZXingScannerView) main.findViewById(R.id.zxingScannerView)).scanned(qrCode);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();   // the code's activation number, prefilled
        assertEquals(main.getString(R.string.message_input_otp), shadowOf(otp).getMessage().toString());
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of looper time for the registration request and its answer dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.message_new_pin_added), shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowSystemClock.advanceBy(Duration.ofMillis(2000000000000L - ShadowSystem.currentTimeMillis()));
        // The scanner is still in front; back returns to the token list so its first row can be
        // read.
        main.onBackPressed();   // from the scanner back to the token list
        View row = LanberelCodesTest.firstRow();
        assertEquals(main.getString(R.string.reg_id_caption) + "R1", ((TextView) row.findViewById(R.id.reg_id)).getText().toString());
        row.findViewById(R.id.showTokenBtn).performClick();
        assertEquals("279037", ((TextView) row.findViewById(R.id.pin_value2)).getText().toString());
    }

    /** Scans the code, confirms the prefilled activation number (or the one given), returns the answer shown. */
    static AlertDialog scan(ZXingScannerView scanner, String qrCode, String typed) {
        scanner.scanned(qrCode);
        // Either the activation-number prompt or, for a code refused outright, the error dialog.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // A non-null typed value replaces the prefilled activation number.
        if (typed != null) {
            ((EditText) shadowOf(shown).getView()).setText(typed);
        }
        // Only the prompt holds an EditText, so an error dialog is returned as shown, without
        // being confirmed.
        if (shadowOf(shown).getView() instanceof EditText) {
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String qrCode(TokenRegistrationServer server, String cacc, String expiry) {
        // Example: qrCode(server, "C001", "29991231000000000") encodes
        // "otp=111111&site=S1&cacc=C001&expiry_date=29991231000000000&masked_cacc=C9**". The key
        // goes into the action URL in Base64.
        String key = "otp=111111&site=S1&cacc=" + cacc + "&expiry_date=" + expiry + "&masked_cacc=C9**";
        return server.baseUrl() + "SoftwareTokenAction.aspx?key="
                + java.util.Base64.getEncoder().encodeToString(key.getBytes()) + "&isGtsLiteUser=N";
    }

    @Test
    public void refusedQrCodesAddNoTokenAndScanningGoesOn() throws Exception {
        TokenRegistrationServer server = standIns.token;
        LoginFragment.instance = null;
        LanberelFragmentMainActivity main = LanberelPinTest.tokenList("246810").get();
        shadowOf(main).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ZXingScannerView scanner = main.findViewById(R.id.zxingScannerView);

        // A URL that is not the service's action page is refused before any prompt.
        AlertDialog shown = scan(scanner, "https://example.com/other?key=x", null);
        assertEquals(main.getString(R.string.error_qrcode_wrong), shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After an error is dismissed the scanner keeps reading.
        assertTrue(scanner.isScanning());

        // An expiry date that has passed is refused, again without asking for the activation
        // number.
        shown = scan(scanner, qrCode(server, "C001", "20000101000000000"), null);
        assertEquals(main.getString(R.string.error_qrcode_expire), shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 222222 differs from the key's otp value 111111, so the activation number is rejected.
        shown = scan(scanner, qrCode(server, "C001", "29991231000000000"), "222222");   // a mistyped activation number
        assertEquals(main.getString(R.string.error_qrcode_wrong), shadowOf(shown).getMessage().toString());
        assertTrue(scanner.isScanning());

        // The service answers for an unknown account; its message is shown as the dialog's text.
        shown = scan(scanner, qrCode(server, "C999", "29991231000000000"), null);   // an account the service does not know
        assertEquals(main.getString(R.string.message_register_fail), shadowOf(shown).getTitle().toString());
        assertEquals("No such account: C999", shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isScanning());

        // a code whose service answers with an error status (no such page there)
        shown = scan(scanner, qrCode(server, "C001", "29991231000000000").replace(server.baseUrl(), standIns.web.url() + "/"), null);
        assertEquals(main.getString(R.string.message_register_fail), shadowOf(shown).getTitle().toString());
        assertEquals(main.getString(R.string.error_http_error), shadowOf(shown).getMessage().toString());
        // None of the refused codes so far has added a token.
        assertEquals(0, LoginFragment.pinListAdapter.getCount());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a code with an empty value and a part without '=' is read as any other; one without an expiry date asks for nothing
        shown = scan(scanner, qrCode(server, "", "29991231000000000&spare"), "222222");
        assertEquals(main.getString(R.string.error_qrcode_wrong), shadowOf(shown).getMessage().toString());
        assertTrue(scanner.isScanning());
        scanner.scanned(server.baseUrl() + "SoftwareTokenAction.aspx?key=" + java.util.Base64.getEncoder().encodeToString("otp=111111&site=S1&cacc=C001".getBytes()));
        // The latest dialog is still the previous one, so a code with no expiry date opens no
        // dialog at all.
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, LoginFragment.pinListAdapter.getCount());
    }

    @Test
    public void aRegistrationWhoseSecretCannotBeReadAddsNoTokenAndSaysSo() throws Exception {
        try (TokenRegistrationServer other = new TokenRegistrationServer(0, "another key", "").start()) {   // a service keyed otherwise
            LanberelRegistrationActivity screen = registrationScreen();
            LanberelRegistrationView view = screen.findViewById(R.id.regView);
            view.inputField.setText(finalView(other.baseUrl() + "SoftwareTokenRegistrationWebView.aspx?site=S1&lang=eng"));
            ((android.view.ViewGroup) view.mainLayout).getChildAt(3).performClick();   // sent
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // A missing dialog is compared as null, so it fails on the assertion rather than with
            // a NullPointerException.
            assertEquals(screen.getString(R.string.message_register_fail), shown == null ? null : shadowOf(shown).getMessage().toString());
            assertEquals(0, LoginFragment.pinListAdapter.getCount());
        }
    }
}
