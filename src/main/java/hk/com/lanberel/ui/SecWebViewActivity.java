/*
 * Loads a web page into a WebView, taking the URL from the intent extra stored under contentUrlKey
 * and appending the current message language key before loading, so a URL "X" with language key
 * "Y" loads "XY". The base class inflates the layout before this onCreate body runs.
 */
package hk.com.lanberel.ui;

import app.text.StringFormatter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;

public class SecWebViewActivity extends ExtendedActivity {
    public final static String contentUrlKey;

    static {
        StringBuilder builder = new StringBuilder();
        // Built when the class loads, from the application package name plus a fixed suffix.
        contentUrlKey = StringFormatter.concat(ExtendedApplication.appPackageName, builder, ".CONTENT_URL");
    }

    // Other screens name the same extra key URL_KEY or EXTRA_URL.
    public final static String URL_KEY = contentUrlKey;
    /**
     * All three names hold the same string, so a URL put under any of them reaches onCreate.
     */
    public final static String EXTRA_URL = contentUrlKey;

    @Override
    public final boolean handleEvent(int eventId, int errorCode, Object payload) {
        // Returns false for every event, so none is consumed here.
        return false;   // didn't handle it
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are found here, after super.onCreate, because the base class inflates
        // getLayoutResourceId's layout there; the title bar is then hidden before the WebView is
        // configured and loaded.
        WebView webView = (WebView) findViewById(R.id.contentWebView);
        ((RelativeLayout) findViewById(R.id.sec_webview_title_layout)).setVisibility(View.GONE);
        UiHelper.configureWebView(webView, this);
        String languageKey = LanguageManager.INSTANCE.getXMLMessageLanguageKey();
        webView.loadUrl(getIntent().getStringExtra(contentUrlKey) + languageKey);
    }

    @Override
    public final void initViews() {

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_webview;
    }
}
