package hk.com.lanberel.ui.fragment;

import java.util.ArrayList;

import quotes.QuoteItem;

/**
 * Loads the intraday points of the product (MultiCallback kind 9): one QuoteItem per time slot
 * of ChartFragment.timeSlots, which also become the fragment's intraday data.
 */
public class QuoteTask extends ChartDownloadTask {
    public final String exchange;
    public final ArrayList<QuoteItem> items = new ArrayList<QuoteItem>();

    public QuoteTask(ChartFragment fragment, String url, String productCode, String exchange) {
        super(fragment, url, productCode);
        this.exchange = exchange;
        fragment.fenshiData = items;
    }

    @Override
    public int getCallbackType() {
        return 9;
    }
}
