/*
 * Handles page events for a WebView hosted by a settings or a registration view, with behavior
 * chosen by mode. startPage arms a load timeout on the handler and finishPage cancels it, and the
 * pageLoading flag pairs them so one timeout is pending per load. Every page-start and page-finish
 * override routes through these two, and mode 4 shows and hides a loading indicator around them.
 * In mode 4, URL interception also spots the registration's final view, rebuilds a registration
 * URI from its query parameters and hands it to the host once, guarded by a host flag.
 */
package app.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView;
import hk.com.lanberel.istar.trade.R;
import app.session.AppSession;
import ui.dispatch.DispatchRunnable;

/**
 * `WebViewClient` shared by several hosts. Modes 0–3 cast `host` to `LanberelSettingView`, other
 * modes to `LanberelRegistrationView`. Mode 4 adds registration handling.
 */
public final class RegistrationWebViewClient extends WebViewClient {

    /**
     * Created with the constructing thread's looper; the load timeout is posted to it and removed
     * from it.
     */
    public final Handler handler;
    public final FrameLayout host;
    /**
     * The most recently posted timeout task; finishPage removes it by this reference.
     */
    public DispatchRunnable timeoutTask;
    /**
     * Timeout delay in milliseconds, the unit postDelayed takes; zero or less arms no timeout.
     */
    public final long timeout;
    // the same load timeout, as read by the timeout task
    public final long timeoutMillis;
    /**
     * True from the first start of a load until it finishes, so repeated onPageStarted calls
     * within one load post no further timeouts.
     */
    public boolean pageLoading;
    public final int mode;
    public RegistrationWebViewClient(FrameLayout host, long timeout, int mode) {
        super();
        handler = new Handler();
        pageLoading = false;
        this.mode = mode;
        this.host = host;
        this.timeout = timeout;
        this.timeoutMillis = timeout;
    }

    /**
     * Mode 4 replaces a failed main-frame load with a bundled error page; subresource failures,
     * and every other mode, get only the default handling.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (mode) {
            case 4:
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    Context context = ((LanberelRegistrationView) host).getContext();
                    // The stored language value picks the page: 2, 3 and 1 each load their own
                    // asset file, and any other value loads nothing, leaving the failed page
                    // shown.
                    int languageId = AppSession.getInstance().getIntPreference(context, AppSession.languageKey);
                    if (languageId == 2) {
                        view.loadUrl("file:///android_asset/network_problem_big5.html");
                    } else {
                        int language = AppSession.getInstance().getIntPreference(((LanberelRegistrationView) host).getContext(), AppSession.languageKey);
                        if (language == 3) {
                            view.loadUrl("file:///android_asset/network_problem_gb.html");
                        } else if (AppSession.getInstance().getIntPreference(((LanberelRegistrationView) host).getContext(), AppSession.languageKey) == 1) {
                            view.loadUrl("file:///android_asset/network_problem_en.html");
                        }
                    }
                }
                break;
            default:
                super.onReceivedError(view, request, error);
                break;

        }
    }

    /**
     * Stops the current load and reports an HTTP error: modes 0 to 3 show a long toast on the
     * settings host's context, and any other mode shows a message through the registration host.
     */
    public final void showHttpError(WebView view) {
        switch (mode) {

            case 0: {
                view.stopLoading();
                Toast.makeText(((LanberelSettingView) host).getContext(),
                        R.string.error_http_error, Toast.LENGTH_LONG).show();
                return;
            }
            case 1: {
                view.stopLoading();
                Toast.makeText(((LanberelSettingView) host).getContext(),
                        R.string.error_http_error, Toast.LENGTH_LONG).show();
                return;
            }
            case 2: {
                view.stopLoading();
                Toast.makeText(((LanberelSettingView) host).getContext(),
                        R.string.error_http_error, Toast.LENGTH_LONG).show();
                return;
            }
            case 3: {
                view.stopLoading();
                Toast.makeText(((LanberelSettingView) host).getContext(),
                        R.string.error_http_error, Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                Log.e("Morgan", "Timeoutented" + AppSession.debugInfo);
                view.stopLoading();
                LanberelRegistrationView registrationView = (LanberelRegistrationView) host;
                registrationView.showMessage(registrationView.getContext(),
                        false, registrationView.getResources().getString(
                                R.string.error_http_error), -1);

            }

        }
    }
    /**
     * Every mode runs startPage first, so the timeout is armed the same way; mode 4 then shows the
     * loading indicator, skipping it for URLs containing the final view name or "Error" anywhere,
     * since contains() is a plain substring test.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 0: {
                startPage(view, url, favicon);

                return;
            }
            case 1: {
                startPage(view, url, favicon);
                return;
            }
            case 2: {
                startPage(view, url, favicon);
                return;
            }
            case 3: {
                startPage(view, url, favicon);
                return;
            }
            case 4: {
                startPage(view, url, favicon);
                if(!url.contains("SoftwareTokenRegistration_FinalView")&&!url.contains("Error"))
                {
                    AppSession.getInstance().showLoading(((LanberelRegistrationView) host).getContext());
                }

                return;
            }
            default:
                startPage(view, url, favicon);
        }


    }

    // Starts the load timeout once per page load
    public final void startPage(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.e("Morgan", "onPageStarted0");
        // Only the first start of a load arms the timeout; a second start before the finish finds
        // pageLoading true and posts nothing. With a timeout of 0 nothing is posted, yet
        // pageLoading still becomes true.
        if (!pageLoading) {
            if (this.timeout > 0) {
                // The task is built with this client, the view and the URL, and kept in
                // timeoutTask so finishPage can cancel it before it fires.
                this.handler.postDelayed(this.timeoutTask = new DispatchRunnable(
                        9, this, view, url), this.timeout);
            }
            this.pageLoading = true;
        }
    }

    /**
     * All modes clear the timeout through finishPage; mode 4 then hides the loading indicator,
     * even for URLs where onPageStarted skipped showing it.
     */
    @Override
    public void onPageFinished(final WebView view, String url) {
        switch (mode) {
            case 0: {
                finishPage(view, url);
                return;
            }
            case 1: {
                finishPage(view, url);
                return;
            }
            case 2: {
                finishPage(view, url);
                return;
            }
            case 3: {
                finishPage(view, url);
                return;
            }
            case 4: {
                finishPage(view, url);
                AppSession.getInstance().hideLoading(((LanberelRegistrationView) host).getContext());

                return;
            }
            default:
                finishPage(view, url);
        }
    }

    public final void finishPage(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.e("Morgan", "onPageFinished0");
        // Clearing only while a load is marked started means a finish without a start leaves the
        // handler alone; removing the task cancels a timeout that has not fired yet.
        if (this.pageLoading) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.pageLoading = false;
        }
    }
    /**
     * Returning true keeps the WebView from loading the URL itself. Modes 0 and 3 hand http and
     * https links to an external viewer through ACTION_VIEW, while a null URL or another scheme
     * stays in the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                if (url == null || !(url.startsWith("http://") || url.startsWith("https://")) ) {
                    return false;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(browserIntent);
                return true;
            }
            case 3: {
                // Same test as mode 0 written as a negation: a null or non-http(s) URL breaks out
                // to the final return false.
                if (!(url == null || !(url.startsWith("http://") || url.startsWith("https://")))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                break;
            }
            case 4: {
                Uri finalUri;

                super.shouldOverrideUrlLoading(view, url);
                AppSession.lastUrl = url;
                if (url.contains("SoftwareTokenRegistration_FinalView")
                        || url.contains("SoftwareTokenRegistrationWithExtTradeSystem_FinalView")) {


                    finalUri = Uri.parse(url);
                    String qrCode = "";
                    String expiryDate = "";
                    String gtsLiteUser = "";
                    String refreshInterval = "";

                    // Collects four parameters by name; an absent one stays an empty string, and
                    // getQueryParameter returns the decoded first value of a repeated key.
                    for (String key : finalUri.getQueryParameterNames()) {

                        String value = finalUri.getQueryParameter(key);
                        if (key.equals("qrCode")) {
                            qrCode = value;
                        }
                        if (key.equals("expiry_date")) {
                            expiryDate = value;

                        }
                        if (key.equals("isGtsLiteUser")) {

                            gtsLiteUser = value;

                        }

                        if (key.equals("TokenOTPRefreshInterval")) {

                            refreshInterval = value;
                        }

                    }
                    // The host flag lets the final view be handled once: later matches still
                    // return true but do nothing until a URL with the OTP web view name clears the
                    // flag.
                    if (!((LanberelRegistrationView) host).finalViewHandled) {

                        ((LanberelRegistrationView) host).finalViewHandled = true;
                        // The qrCode value is the base and the other three are appended as query
                        // text; for example, qrCode "x?a=1" and expiry "e" give
                        // "x?a=1&expiry_date=e&isGtsLiteUser=...".
                        Uri registrationUri = Uri.parse(qrCode + "&expiry_date=" + expiryDate + "&isGtsLiteUser=" + gtsLiteUser
                                + "&TokenOTPRefreshInterval=" + refreshInterval);
                        view.loadUrl(url);
                        ((LanberelRegistrationView) host).handleRegistrationUri(((LanberelRegistrationView) host)
                                .getContext(), registrationUri, false);
                    }
                    return true;
                } else if(url.contains("SoftwareTokenRegistration_OTPWebView")){
                    ((LanberelRegistrationView)host).finalViewHandled=false;

                }
                // Any other URL in mode 4 returns false, so the WebView loads it.
                return false;
            }
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }


        return false;
    }
}
