package task;

import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.lanberel.ketradepro.marketinfo.models.Quote;

/**
 * Applies a quote to the order input once it is attached; without a quote the input is only
 * redrawn.
 */
public final class ApplyQuoteTask implements Runnable {
    public final Quote quote;
    public final String exchange;
    public final String enabledOrderAction;

    public ApplyQuoteTask(Quote quote, String exchange, String enabledOrderAction) {
        this.quote = quote;
        this.exchange = exchange;
        this.enabledOrderAction = enabledOrderAction;
    }

    @Override
    public void run() {
        if (quote != null) {
            OrderInputFragment.applyQuote(exchange, quote, enabledOrderAction, false);
        } else if (OrderInputFragment.instance != null) {
            OrderInputFragment.instance.refresh();
        }
    }
}
