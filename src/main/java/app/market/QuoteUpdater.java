package app.market;

import java.util.ArrayList;
import java.util.HashMap;

import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.Quote;

/**
 * A quote list that refreshes itself from the cached price dictionaries every two seconds while
 * autoRefresh is set. The list screen extends it.
 */
public abstract class QuoteUpdater {

    public ArrayList<Quote> quotes = new ArrayList<Quote>();
    public ArrayList<AHStock> ahShares = new ArrayList<AHStock>();
    public double rmbToHkdRate;
    public boolean autoRefresh;

    /** Whether the list shows Hong Kong stocks. */
    public abstract boolean isHkList();

    /** Whether the list shows A/H share pairs. */
    public abstract boolean isAhList();

    public abstract String getIndustryCode();

    /** Redraws the list after its quotes changed. */
    public abstract void refreshList();

    /** Copies the cached price dictionary (quote field number to value) into the quote. */
    public static void applyPriceDict(Quote quote, HashMap<Integer, String> priceDict) {
        quote.updateQuote(priceDict);
    }
}
