package hk.com.lanberel.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The grey market page's bridge (window.MobileJsInterface). The page calls applyWebOrder with the
 * order the user picked as JSON ({productCode, name, lotSize, price, bsFlag}); it is filled into
 * the order input on the main thread.
 */
public final class GreyMarketJsInterface {
    public final GreyMarketWebFragment fragment;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GreyMarketJsInterface(GreyMarketWebFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void applyWebOrder(final String webOrder) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.applyWebOrder(webOrder);
            }
        });
    }
}
