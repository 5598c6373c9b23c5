package app.handlers;

import app.dispatch.ApiHelper;
import hk.com.lanberel.ui.activity.QuotePriceActivity;

/**
 * Work run off the main thread for a screen. Kind 0 asks once for the quote shown on the quote
 * page.
 */
public final class BackgroundLoader implements Runnable {
    public final Object target;
    public final int kind;

    public BackgroundLoader(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                QuotePriceActivity activity = (QuotePriceActivity) target;
                ApiHelper.requestQuote(activity.quote.exchange_code + ":" + activity.quote.product_code, false, false);
                return;
            }
        }
    }
}
