package app.handlers;

import hk.com.lanberel.ui.activity.FlutterWebViewActivity;

/**
 * Carries the web view screen whose page a dialog choice reloads.
 */
public final class WebViewHolder {
    public final FlutterWebViewActivity activity;

    public WebViewHolder(FlutterWebViewActivity activity) {
        this.activity = activity;
    }
}
