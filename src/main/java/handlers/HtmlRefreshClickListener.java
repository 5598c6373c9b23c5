package handlers;

import android.view.View;
import android.webkit.WebView;

import app.dispatch.ActionRunnable;
import hk.com.lanberel.ExtendedApplication;

/**
 * Refresh button of a page drawn from generated HTML: the page is rebuilt and reloaded on the
 * main thread (ActionRunnable 12).
 */
public final class HtmlRefreshClickListener implements View.OnClickListener {

    /** A page whose content is HTML built by its owner. */
    public abstract static class HtmlPage {
        public WebView webView;

        public abstract String buildHtml();
    }

    public final HtmlPage owner;

    public HtmlRefreshClickListener(HtmlPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ExtendedApplication.appContext.postDelayed(new ActionRunnable(this, 12), 0L);
    }
}
