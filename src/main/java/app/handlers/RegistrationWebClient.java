/*
 * Watches page loads in the passcode registration web view and finishes token registration when
 * the final page is reached. A page start shows the activity's progress dialog and arms one
 * timeout task; a page finish cancels that task and hides the dialog, and timeoutScheduled, shared
 * between the two, keeps at most one task pending. When the final registration URL is intercepted,
 * its token query parameters are gathered into a registration URI, the session is marked, a
 * registration view is set up and run, and on success the activity's passcode is saved to default
 * shared preferences.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.activity.SetupPasscodeRegistrationActivity;

import java.util.Iterator;

import app.session.AppSession;
import ui.dispatch.DispatchRunnable;

public final class RegistrationWebClient extends WebViewClient {

    // true while a page-load timeout is pending
    public boolean timeoutScheduled = false;
    /**
     * Created on the constructing thread, so the client must be built on a thread with a Looper
     * for the timeout to run.
     */
    public final Handler handler = new Handler();
    public final SetupPasscodeRegistrationActivity activity;

    /**
     * 30000 ms, a 30-second page-load limit.
     */
    public final long timeout;
    // the same page-load timeout, as read by the timeout task
    public final long timeoutMillis;
    /**
     * Kept so a later page finish can cancel this exact task.
     */
    public DispatchRunnable timeoutTask;

    public RegistrationWebClient(SetupPasscodeRegistrationActivity activity) {
        this.activity = activity;
        this.timeout = 30000L;
        this.timeoutMillis = this.timeout;
    }

    public final void handlePageFinished(WebView wv, String url) {
        super.onPageFinished(wv, url);
        Log.e("Jordan", "onPageFinished0");
            // Cancels only a timeout that was armed; a finish without a pending task does nothing.
            if (this.timeoutScheduled) {
                this.handler.removeCallbacks(this.timeoutTask);
                this.timeoutScheduled = false;
            }
    }

    public final void handlePageStarted(WebView view, String url,  Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.e("Jordan", "onPageStarted0");

            // While a timeout is pending, later page starts such as redirects add no task, so the
            // first timer keeps running.
            if (!this.timeoutScheduled) {
                // With a zero timeout no task is posted, yet the flag is still set, so the next
                // finish clears it.
                if (this.timeout > 0) {
                    this.timeoutTask = new DispatchRunnable(3, this, view , url);
                    this.handler.postDelayed(this.timeoutTask, this.timeout);
                }
                this.timeoutScheduled = true;
            }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {

        handlePageFinished(webView, url);
            // The dialog is dismissed for every finished page, including those where none was
            // shown.
            this.activity.dismissProgressDialog(false);
    }

    @Override
    public final void onPageStarted(WebView webView, String url,  Bitmap favicon) {

        handlePageStarted(webView, url, favicon);
        // The final view and any URL containing "Error" show no dialog.
        if (url.contains("SoftwareTokenRegistration_FinalView") || url.contains("Error")) {
        } else {
            this.activity.showProgressDialog(false, new String[0]);
        }
        return;
    }

    // The final registration page carries the token parameters in its query string
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,  String url) {
        super.shouldOverrideUrlLoading(view, url);

        // Both final-view variants are handled the same way.
        if (url.contains("SoftwareTokenRegistration_FinalView") || url.contains("SoftwareTokenRegistrationWithExtTradeSystem_FinalView")) {
            Uri finalUri = Uri.parse(url);
            // Parameters absent from the URL stay empty strings in the built URI.
            String qrCode = "";
            String expiryDate = "";
            String isGtsLiteUser = "";
            String refreshInterval = "";

            Iterator it = finalUri.getQueryParameterNames().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = finalUri.getQueryParameter(key);
                if (key.equals("qrCode")) {
                    qrCode = value;
                } else if (key.equals("expiry_date")) {
                    expiryDate = value;
                } else if (key.equals("isGtsLiteUser")) {
                    isGtsLiteUser = value;
                } else if (key.equals("TokenOTPRefreshInterval")) {
                    refreshInterval = value;
                }

            }

            // With expiry "X", lite flag "Y" and interval "Z", this is
            // "&expiry_date=X&isGtsLiteUser=Y&TokenOTPRefreshInterval=Z", appended straight after
            // qrCode with '&' rather than '?'.
            String param = "&expiry_date=" + expiryDate + "&isGtsLiteUser=" + isGtsLiteUser + "&TokenOTPRefreshInterval=" + refreshInterval;

            Uri registrationUri = Uri.parse(qrCode + param);
            view.loadUrl(url);


            // Session flags are set before the registration view is built.
            AppSession.isTpin = true;
            AppSession.siteType = ExtendedApplication.siteType;


            // Sets the session UUID from this activity before registration.
            AppSession.getInstance().setUUID(this.activity);

            // Every field is reset to null, false or empty before initialize(), and the
            // registration endpoints are set.
            LanberelRegistrationView registrationView = new LanberelRegistrationView(this.activity);
            registrationView.registrationListener = null;
            registrationView.tokenManager = null;
            registrationView.qrCodeImage = null;
            registrationView.progressDialog = null;
            registrationView.alertDialog = null;
            registrationView.webView = null;
            registrationView.hostActivity = null;
            registrationView.resultUri = null;
            registrationView.registered = false;
            registrationView.userId = "";
            registrationView.clientId = "";
            registrationView.deviceId = "";
            registrationView.tokenId = "";
            registrationView.tokenSerial = "";
            registrationView.tokenSeed = "";
            registrationView.activationCode = "";
            registrationView.qrCode = "";
            registrationView.expiryDate = "";
            registrationView.gtsLiteUser = "";
            registrationView.refreshInterval = "";
            registrationView.siteCode = "";
            registrationView.serverUrl = "";
            registrationView.appVersion = "";
            registrationView.deviceModel = "";
            registrationView.osVersion = "";
            registrationView.pushToken = "";
            registrationView.responseCode = "";
            registrationView.responseMessage = "";
            registrationView.errorMessage = "";

            registrationView.ipRegistrationUrl = "http://203.0.113.10/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=SITEA";
            registrationView.ipAltRegistrationUrl = "http://203.0.113.11/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=SITEB";

            registrationView.preRegistrationUrl = "https://token-pre.example/mts.web/Web2/front/ST/SoftwareTokenRegistrationWebView.aspx?site=SITEC";

            registrationView.defaultRegistrationUrl = "";

            registrationView.proxyRegistrationUrl = "http://proxy-uat.example/mts.web/Web2/front/st/SoftwareTokenRegistrationWebView.aspx?sitecode=SITED";
            registrationView.proxyClientRegistrationUrl = "http://proxy-uat.example/mts.web/Web2/front/st/clients/SITEE/SoftwareTokenRegistrationWebView.aspx?sitecode=SITEE";


            // Runs after all fields and endpoints are set.
            registrationView.initialize();
            try {
                // If registration throws, the method says so and returns true without saving the passcode.
                registrationView.register(this.activity, registrationUri, true);
            } catch (Exception e) {
                e.toString();
                this.activity.showMessage(this.activity, R.string.message_register_fail);
                return true;
            }
            // Saved only when register returns normally; commit writes synchronously.
            PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit().putString(SettingManager.passcodeKey, this.activity.passcode).commit();
            // Returning true tells the WebView this URL was handled here.
            return true;
        }
        // Any other URL is left for the WebView to load itself.
        return false;
    }



}
