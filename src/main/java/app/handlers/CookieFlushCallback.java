package app.handlers;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * Called when the web cookies have been removed; writes the now empty cookie store out.
 */
public final class CookieFlushCallback implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean removed) {
        CookieManager.getInstance().flush();
    }
}
