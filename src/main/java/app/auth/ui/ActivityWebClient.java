/*
 * Single WebViewClient shared by several screens, where the mode chosen at construction decides
 * which type target is cast to and how each callback behaves: 0 and 1 hand tel: and mailto: links
 * to other apps, 2 hides the keyboard on Enter, 3 turns custom encrypt-pin URLs into PIN
 * callbacks, 4 closes a Flutter screen or opens pop-up links outside, 5 follows page loading for
 * the PPS screen, and 6 turns a questionnaire URL into a broadcast. Modes without a case in a
 * callback get the plain WebViewClient behaviour. A target of the wrong type for its mode makes
 * the cast throw ClassCastException.
 */
package app.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.lanberel.ui.activity.FlutterWebViewActivity;
import hk.com.lanberel.ui.activity.SecWebViewPPSActivity;
import hk.com.lanberel.ui.activity.SecWebViewRPQActivity;
import hk.com.lanberel.ui.fragment.GreyMarketWebFragment;
import pin.PinPageHost;
import pin.PinCallback;

public final class ActivityWebClient extends WebViewClient {
    /**
     * Selects the branch in every callback; values 0 to 6 have handling somewhere, and any other
     * value only ever reaches the superclass methods.
     */
    public final int mode;
    /**
     * Screen object the callbacks act on; its required type follows from mode, for example
     * PinPageHost for 3 and SecWebViewRPQActivity for 6.
     */
    public final Object target;

    private void logUrl(WebView webView, String url) {
    }

    public ActivityWebClient(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Mode 5 clears the PPS screen's URL list each time a page starts; mode 6 does nothing
        // here, not even the superclass call.
        switch (mode) {
            case 5:
                ((SecWebViewPPSActivity) target).loadUrls(false, new String[0]);
                return;
            case 6:
                break;
            default:
                super.onPageStarted(webView, url, favicon);
                return;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (mode) {
            // Mode 4 closes the Flutter screen once the web app reaches its exit route, such as a
            // URL containing "#/exit"; the superclass still runs afterwards in both cases.
            case 4:
                if (url.contains("#/exit")) {
                    ((FlutterWebViewActivity) target).finish();
                }
                super.onPageFinished(webView, url);
                return;
            // Mode 5 tells the PPS screen that loading has ended by passing false to
            // updateProgress, and skips the superclass.
            case 5:
                ((SecWebViewPPSActivity) target).updateProgress(false);
                return;
            case 6:
                break;
            default:
                super.onPageFinished(webView, url);
                return;
        }
    }

    private void logPageBitmap(WebView webView, String url, Bitmap favicon) {
    }

    /**
     * True only for http or https in any letter case; a null Uri, or one with no scheme, gives a
     * null scheme, which equalsIgnoreCase treats as no match.
     */
    private static boolean isWebScheme(Uri uri) {
        String scheme = uri != null ? uri.getScheme() : null;
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** The value of a "name=value" link parameter; an unanswered one ("name=", or no "=") has none. */
    private static String paramValue(String param) {
        // split cuts at every "=", so "RiskLevel=3" gives "3" but "a=b=c" gives only "b".
        String[] pair = param.split("=");
        return pair.length > 1 ? pair[1] : null;
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        switch (mode) {
            // Mode 2: on Enter the soft keyboard is hidden using the fragment's context, which
            // must be attached for getContext to return non-null; the event still goes to the
            // superclass afterwards.
            case 2:
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) ((GreyMarketWebFragment) target).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                    }
                }
                super.onUnhandledKeyEvent(webView, keyEvent);
                return;
            default:
                super.onUnhandledKeyEvent(webView, keyEvent);
                return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Newer WebViews call this overload; the default WebViewClient implementation passes the
        // URL string on to the String overload below, which is how every mode except 4 reaches its
        // handling.
        switch (mode) {
            case 4:
                String uri = webResourceRequest.getUrl().toString();
                // Mode 4 opens links tagged isPopUp=Y in an outside browsable app and returns true
                // so the WebView does not load them; a tagged link with a non-web scheme returns
                // false and stays in the WebView.
                if (uri.contains("isPopUp=Y") && isWebScheme(webResourceRequest.getUrl())) {
                    Intent popUpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    popUpIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    ((FlutterWebViewActivity) target).startActivity(popUpIntent);
                    return true;
                }
                return false;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        PinPageHost pinPageHost;
        PinCallback pinCallback;
        boolean handled;
        switch (mode) {
            // Modes 0 and 1 differ only in the target type: tel: opens the dialer with the number,
            // mailto: opens a compose screen, and both return true so the WebView never tries to
            // load them.
            case 0:
                if (url.startsWith("tel:")) {
                    ((PhoneLinkHost) target).activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (url.startsWith("mailto:")) {
                    ((PhoneLinkHost) target).activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else {
                    // Web links are loaded explicitly with loadUrl and false is returned; any
                    // other scheme also returns false and is left to the WebView.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        webView.loadUrl(url);
                    }
                    return false;
                }
                return true;
            case 1:
                if (url.startsWith("tel:")) {
                    ((MailLinkHost) target).activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (url.startsWith("mailto:")) {
                    ((MailLinkHost) target).activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        webView.loadUrl(url);
                    }
                    return false;
                }
                return true;
            // Mode 3: the page reports PIN results by navigating to custom-scheme URLs, and each
            // branch cuts off its prefix with a fixed length (25, 18 and 24, each the length of
            // its prefix) and passes the rest to the host's callback, if one is set.
            case 3:
                pinPageHost = (PinPageHost) target;
                try {
                    if (url.startsWith("encryptchangepinresult://")) {
                        if (pinPageHost.pinCallback != null) {
                            pinPageHost.pinCallback.onChangePinResult(url.substring(25));
                        }
                    } else if (url.startsWith("encryptpinforam://")) {
                        pinCallback = pinPageHost.pinCallback;
                        if (pinCallback != null) {
                            pinCallback.onEncryptPin(url.substring(18));
                        }
                    } else if (url.startsWith("encryptchangepinforam://")) {
                        pinCallback = pinPageHost.pinCallback;
                        if (pinCallback != null) {
                            pinCallback.onChangeEncryptPin(url.substring(24));
                        }
                    }
                } catch (Throwable th) {
                }
                // Any exception from a callback is swallowed, and true is returned for every URL,
                // matching or not, so the WebView never navigates in this mode.
                return true;
            // Mode 5 lets every load go ahead by returning false, but first finishes the PPS
            // screen when the URL contains its exit marker.
            case 5:
                webView.getUrl();
                if (url.contains(SecWebViewPPSActivity.EXIT_URL_MARKER)) {
                    ((SecWebViewPPSActivity) target).finish();
                }
                return false;
            // Mode 6 splits the whole URL on "&" and fills each field from any piece whose text
            // contains its key; the match is case-sensitive, so "riskToleranceScore=7" sets only
            // riskToleranceScore and not riskTolerance, since "RiskTolerance" needs a capital R.
            case 6:
                handled = false;
                String[] split = url.split("&");
                // Fields start as the empty string, so a key missing from the URL, or present
                // without a value, is broadcast as "".
                String action = "";
                String assetClassScore = "";
                String marketGroup = "";
                String assetClass = "";
                String productFamily = "";
                String exoticDerivative = "";
                String riskTolerance = "";
                String exoticDerivativeScore = "";
                String knowledgeScore = "";
                String riskToleranceScore = "";
                String investmentStrategy = "";
                String riskLevel = "";
                String productFamilyScore = "";
                String piAssessmentScore = "";
                String rawInvestStrategy = "";
                for (String param : split) {
                    if (param.contains("MarketGroup")) {
                        String value = paramValue(param);
                        if (value != null) {
                            marketGroup = value;
                        }
                    }
                    if (param.contains("AssetClass")) {
                        String value = paramValue(param);
                        if (value != null) {
                            assetClass = value;
                        }
                    }
                    if (param.contains("ProductFamily")) {
                        String value = paramValue(param);
                        if (value != null) {
                            productFamily = value;
                        }
                    }
                    if (param.contains("ExoticDerivative")) {
                        String value = paramValue(param);
                        if (value != null) {
                            exoticDerivative = value;
                        }
                    }
                    if (param.contains("RiskTolerance")) {
                        String value = paramValue(param);
                        if (value != null) {
                            riskTolerance = value;
                        }
                    }
                    if (param.contains("exoticDerivativeScore")) {
                        String value = paramValue(param);
                        if (value != null) {
                            exoticDerivativeScore = value;
                        }
                    }
                    if (param.contains("knowledgeAndExperienceTotalScore")) {
                        String value = paramValue(param);
                        if (value != null) {
                            knowledgeScore = value;
                        }
                    }
                    if (param.contains("riskToleranceScore")) {
                        String value = paramValue(param);
                        if (value != null) {
                            riskToleranceScore = value;
                        }
                    }
                    if (param.contains("InvestmentStrategy")) {
                        String value = paramValue(param);
                        if (value != null) {
                            investmentStrategy = value;
                        }
                    }
                    if (param.contains("RiskLevel")) {
                        String value = paramValue(param);
                        if (value != null) {
                            riskLevel = value;
                        }
                    }
                    if (param.contains("RawInvestStrategy")) {
                        String value = paramValue(param);
                        if (value != null) {
                            rawInvestStrategy = value;
                        }
                    }
                    if (param.contains("assetClassScore")) {
                        String value = paramValue(param);
                        if (value != null) {
                            assetClassScore = value;
                        }
                    }
                    if (param.contains("productFamilyScore")) {
                        String value = paramValue(param);
                        if (value != null) {
                            productFamilyScore = value;
                        }
                    }
                    if (param.contains("PiAssessmentScore")) {
                        String value = paramValue(param);
                        if (value != null) {
                            piAssessmentScore = value;
                        }
                    }
                    if (param.contains("ayaction")) {
                        String value = paramValue(param);
                        if (value != null) {
                            action = value;
                        }
                    }
                }
                // Only the rpqform action ends the questionnaire: the RPQ screen is closed and all
                // fourteen values go out in an rpq_done_notification broadcast that setPackage
                // limits to this app's own package.
                if (action.equals("rpqform")) {
                    SecWebViewRPQActivity secWebViewRPQActivity = (SecWebViewRPQActivity) target;
                    secWebViewRPQActivity.finish();
                    Intent intent = new Intent();
                    Context context = secWebViewRPQActivity;
                    intent.setAction("rpq_done_notification");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("MarketGroup", marketGroup);
                    intent.putExtra("AssetClass", assetClass);
                    intent.putExtra("ProductFamily", productFamily);
                    intent.putExtra("ExoticDerivative", exoticDerivative);
                    intent.putExtra("RiskTolerance", riskTolerance);
                    intent.putExtra("exoticDerivativeScore", exoticDerivativeScore);
                    intent.putExtra("knowledgeAndExperienceTotalScore", knowledgeScore);
                    intent.putExtra("riskToleranceScore", riskToleranceScore);
                    intent.putExtra("InvestmentStrategy", investmentStrategy);
                    intent.putExtra("RiskLevel", riskLevel);
                    intent.putExtra("RawInvestStrategy", rawInvestStrategy);
                    intent.putExtra("assetClassScore", assetClassScore);
                    intent.putExtra("productFamilyScore", productFamilyScore);
                    intent.putExtra("PiAssessmentScore", piAssessmentScore);
                    context.sendBroadcast(intent);
                    break;
                }
                break;
            default:
                return super.shouldOverrideUrlLoading(webView, url);
        }
        // Mode 6 always reaches here with false, whatever the action, so the WebView still loads
        // the URL itself.
        return handled;
    }
}
