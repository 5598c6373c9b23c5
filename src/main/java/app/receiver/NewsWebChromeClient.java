/*
 * Shows each JavaScript alert of the news page as a dialog with one OK button.
 */
package app.receiver;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.com.lanberel.istar.trade.R;

/**
 * Chrome client of the news web page; kind 0 shows the page's alerts as dialogs.
 */
public final class NewsWebChromeClient extends WebChromeClient {
    public final int kind;

    public NewsWebChromeClient(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_title, null)
                .setOnDismissListener(dialog -> result.confirm())
                .show();
        // True tells the WebView this alert was handled here.
        return true;
    }
}
