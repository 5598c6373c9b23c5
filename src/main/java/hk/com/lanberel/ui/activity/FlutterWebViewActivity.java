/*
 * Shows the page named by the contentUrlKey extra in a web view with JavaScript and DOM storage
 * on, and hides the title bar. Back moves through the page's own history before it leaves the
 * screen.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.auth.ui.ActivityWebClient;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Hosts a single-page web app. The page closes the screen by navigating to "#/exit"
 * (ActivityWebClient kind 4); a reload re-opens url.
 */
public class FlutterWebViewActivity extends ExtendedActivity {

    public WebView webView;
    public String url;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_webview;
    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.contentWebView);
        findViewById(R.id.sec_webview_title_layout).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(SecWebViewActivity.contentUrlKey);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ActivityWebClient(this, 4));
        // With no url the web view stays blank.
        if (url != null)
            webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only once the web view has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
