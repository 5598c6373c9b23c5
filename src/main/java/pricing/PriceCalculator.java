package pricing;

import java.util.HashMap;

import app.dispatch.QuoteManager;
import hk.com.lanberel.manager.LanguageManager;

/**
 * Price steps, order types and product codes.
 * <p>
 * Tick sizes follow the HKEX spread tables: part A is the standard table, part B (spread table
 * code "03") the finer one for exchange traded funds and debt securities. Mainland and US
 * markets trade in steps of 0.01.
 */
public final class PriceCalculator {

    private static final double[] BOUNDS = {0.25, 0.5, 10, 20, 100, 200, 500, 1000, 2000, 5000, Double.MAX_VALUE};
    private static final double[] TABLE_A = {0.001, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5};

    private static final double[] BOUNDS_B = {1, 5, 10, 20, 100, 200, 500, 1000, 2000, 5000, Double.MAX_VALUE};
    private static final double[] TABLE_B = {0.001, 0.002, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2};

    private PriceCalculator() {
    }

    /**
     * Prices have at most three decimals; a price stepped repeatedly (the queue ladders) carries
     * binary drift, e.g. 10.000000000000002, that must not move it across a band bound.
     */
    private static double thousandths(double price) {
        return Math.round(price * 1000) / 1000.0;
    }

    /** Step for moving up from the price: the band the price lies in, a band bound counting as the next band. */
    private static double stepAbove(double[] bounds, double[] table, double price) {
        price = thousandths(price);
        for (int i = 0; i < bounds.length; i++) {
            if (price < bounds[i]) {
                return table[i];
            }
        }
        return table[table.length - 1];
    }

    /** Step for moving down from the price: a band bound counts as the band below it. */
    private static double stepBelow(double[] bounds, double[] table, double price) {
        price = thousandths(price);
        for (int i = 0; i < bounds.length; i++) {
            if (price <= bounds[i]) {
                return table[i];
            }
        }
        return table[table.length - 1];
    }

    /** Price step below the price for the exchange. */
    public static double tickDown(String exchangeCode, double price) {
        if ("HKEX".equals(exchangeCode)) {
            return stepBelow(BOUNDS, TABLE_A, price);
        }
        return 0.01;
    }

    /** Price step above the price for the exchange. */
    public static double tickUp(String exchangeCode, double price) {
        if ("HKEX".equals(exchangeCode)) {
            return stepAbove(BOUNDS, TABLE_A, price);
        }
        return 0.01;
    }

    /** Price step below the price for the spread table code of quote field 210. */
    public static double tickDownBySpreadTable(String spreadTableCode, double price) {
        if ("03".equals(spreadTableCode) || "3".equals(spreadTableCode)) {
            return stepBelow(BOUNDS_B, TABLE_B, price);
        }
        return stepBelow(BOUNDS, TABLE_A, price);
    }

    /** Price step above the price for the spread table code of quote field 210. */
    public static double tickUpBySpreadTable(String spreadTableCode, double price) {
        if ("03".equals(spreadTableCode) || "3".equals(spreadTableCode)) {
            return stepAbove(BOUNDS_B, TABLE_B, price);
        }
        return stepAbove(BOUNDS, TABLE_A, price);
    }

    /** The localized label of the order type, from the "orderhistory_type_" strings. */
    public static String displayName(String orderType) {
        String type = orderType;
        if (type == null || type.equals("")) {
            type = "PL";
        }
        return LanguageManager.getLocalizedString("orderhistory_type_" + type.replace(" ", "_"));
    }

    /** Whether orders of this type carry a price: at-auction and market orders do not. */
    public static boolean isPriceOrderType(String orderType) {
        return orderType != null && !orderType.equals("AO") && !orderType.equals("MO");
    }

    /**
     * Trims the code; HKEX codes, and numeric codes of fewer than five digits when the exchange is
     * not known yet (only HKEX has those), are padded with zeros to five digits: "700" gives "00700".
     */
    public static String normalizeProductCode(String code, String exchangeCode) {
        String c = code == null ? "" : code.trim();
        if ((exchangeCode == null || "HKEX".equals(exchangeCode)) && c.length() > 0 && c.length() < 5 && c.matches("[0-9]+")) {
            c = "00000".substring(c.length()) + c;
        }
        return c;
    }

    /** Asks for the product's price again without blocking, after a quote request. */
    public static void loadQuote(String exchangeCode, String productCode) {
        HashMap map = QuoteManager.buildRequestParams(exchangeCode, productCode, null);
        map.put(10002, "QUOTE_LOCAL_NON_BLOCK");
        QuoteManager.getInstance().requestQuoteNonBlocking(map);
    }
}
