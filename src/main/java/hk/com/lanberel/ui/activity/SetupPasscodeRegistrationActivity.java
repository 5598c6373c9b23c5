/*
 * Last step of passcode setup: it loads the registration page into a WebView, picks the page
 * language from the app language, and leaves page events to RegistrationWebClient. The passcode
 * from the previous step is stored in the passcode field.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import app.handlers.RegistrationWebClient;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;

public class SetupPasscodeRegistrationActivity extends ExtendedActivity {
    public String passcode;

    /** Shows the message resource in a dialog; used when the registration page times out or the registration fails. */
    public static void showMessage(Activity activity, int messageResource) {
        showMessageDialog(activity, messageResource);
    }

    @Override
    public int getLayoutResourceId() { return R.layout.activity_setup_passcode_registration; }

    @Override
    public final void initViews() { }

    @Override
    public final boolean onEvent(int eventId, int eventCode, Object eventData) { return false; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent theIntent = getIntent();
        // This is the same extra key the confirmation screen writes; the value is null if the
        // extra is absent.
        this.passcode = theIntent.getStringExtra("setup_passcode_input_passcode");
        WebView contentWebView = (WebView) findViewById(R.id.contentWebView);
        // The cache is cleared so the registration page is fetched fresh; JavaScript and
        // script-opened windows are allowed.
        contentWebView.clearCache(true);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contentWebView.setWebViewClient(new RegistrationWebClient(SetupPasscodeRegistrationActivity.this));
        // The language code becomes a URL suffix: 2 appends "big5", 3 appends "gb", and any other
        // value appends "eng". passcodeRegistrationUrl must therefore end where that suffix
        // belongs.
        if (LanguageManager.INSTANCE.getCurrentAppLanguage() == 2) {
            contentWebView.loadUrl(ExtendedApplication.passcodeRegistrationUrl + "big5");
        } else if (LanguageManager.INSTANCE.getCurrentAppLanguage() == 3) {
            contentWebView.loadUrl(ExtendedApplication.passcodeRegistrationUrl + "gb");
        } else {
            contentWebView.loadUrl(ExtendedApplication.passcodeRegistrationUrl + "eng");
        }
    }
}
