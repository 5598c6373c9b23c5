/*
 * Drives the redirect web activity's loading and title layouts from page events and sends non-web
 * links out of the WebView. Each page start shows the loading layout and each finish hides it;
 * this client only shows the title layout when showHeader is "Y" and never hides it. Links with an
 * http or https scheme load in the WebView; any other scheme is opened through an ACTION_VIEW
 * intent.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;

/**
 * Web client of SecWebViewReDirectActivity: shows the loading layout while a page loads, shows
 * the title bar when showHeader is "Y", and hands links with other than http(s) schemes
 * (tel:, mailto:, intent apps) to the system.
 */
public final class RedirectWebClient extends WebViewClient {
    public final SecWebViewReDirectActivity activity;
    public final String showHeader;
    public final int kind;

    public RedirectWebClient(SecWebViewReDirectActivity activity, String showHeader, int kind) {
        this.activity = activity;
        this.showHeader = showHeader;
        this.kind = kind;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Either layout may be null, in which case the event changes nothing.
        if (activity.loadingLayout != null)
            activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.loadingLayout != null)
            activity.loadingLayout.setVisibility(View.GONE);
        if ("Y".equals(showHeader) && activity.titleLayout != null)
            activity.titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets the WebView load the page itself.
        if ("http".equals(scheme) || "https".equals(scheme))
            return false;
        // A scheme no installed app handles makes startActivity throw, which is logged; the link
        // is still reported as handled so the WebView does not load it.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
