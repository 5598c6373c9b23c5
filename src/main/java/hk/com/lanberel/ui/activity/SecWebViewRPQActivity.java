package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import app.auth.ui.ActivityWebClient;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.SecWebViewActivity;

/**
 * Risk profile questionnaire (RPQ) web form. When the page reports "ayaction=rpqform" the client
 * (ActivityWebClient kind 6) finishes this screen and broadcasts "rpq_done_notification".
 */
public class SecWebViewRPQActivity extends ExtendedActivity {

    public WebView webView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_webview;
    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.contentWebView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActivityWebClient(this, 6));
        String url = getIntent().getStringExtra(SecWebViewActivity.contentUrlKey);
        if (url != null)
            webView.loadUrl(url);
    }
}
