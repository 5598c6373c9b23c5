package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.auth.ui.ActivityWebClient;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.SecWebViewActivity;

/**
 * PPS (bill payment) web page. The progress bar shows while a page loads (ActivityWebClient kind
 * 5); the page closes the screen by loading a URL that contains EXIT_URL_MARKER.
 */
public class SecWebViewPPSActivity extends ExtendedActivity {

    public static final String EXIT_URL_MARKER = "pps_exit";

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_webview;
    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.contentWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActivityWebClient(this, 5));
        String url = getIntent().getStringExtra(SecWebViewActivity.contentUrlKey);
        if (url != null)
            loadUrls(true, url);
    }

    /**
     * Shows the progress bar; with load set, loads the given URLs in order (only the last one stays
     * on screen).
     */
    public void loadUrls(boolean load, String... urls) {
        updateProgress(true);
        if (load) {
            for (String url : urls)
                webView.loadUrl(url);
        }
    }

    public void updateProgress(boolean loading) {
        if (progressBar != null)
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
