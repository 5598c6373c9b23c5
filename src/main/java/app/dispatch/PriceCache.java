package app.dispatch;

import java.util.HashMap;

/** Read access to the latest price record of each product. */
public final class PriceCache {
    private static final PriceCache INSTANCE = new PriceCache();

    public static PriceCache getInstance() {
        return INSTANCE;
    }

    public HashMap<Integer, String> getPriceDict(String exchangeCode, String productCode) {
        return QuoteManager.quoteCache.get(exchangeCode + ":" + productCode);
    }
}
