package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.SecWebViewActivity;

/**
 * One news story: "newsID" and "newsTitle" from the list, the page from the URL extra when given.
 */
public class AYNewsDetailActivity extends ExtendedActivity {

    /**
     * Intent flags the market-info bridge starts this screen with.
     */
    public static int launchMode = 0;

    public WebView webView;
    public String newsID;
    public String newsTitle;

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
    public boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsID = getIntent().getStringExtra("newsID");
        newsTitle = getIntent().getStringExtra("newsTitle");
        String url = getIntent().getStringExtra(SecWebViewActivity.contentUrlKey);
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // Without a story URL the headline is shown on its own.
            webView.loadDataWithBaseURL(null, "<h3>" + TextUtils.htmlEncode(newsTitle == null ? "" : newsTitle) + "</h3>", "text/html", "UTF-8", null);
        }
    }
}
