package app.auth.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the help dialogs. Help pages stay in the dialog's web view; their tel: and
 * mailto: links open the phone or mail app.
 */
public final class HelpWebViewClient extends WebViewClient {
    public final Object host;
    public final int kind;

    public HelpWebViewClient() {
        this(null, 0);
    }

    public HelpWebViewClient(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("tel:")) {
            webView.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        if (url.startsWith("mailto:")) {
            webView.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            return true;
        }
        return false;
    }
}
