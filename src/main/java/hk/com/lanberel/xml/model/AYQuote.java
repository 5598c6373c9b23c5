/*
 * Holds one quote as display strings and merges price records into it. updateQuote overwrites only
 * the fields whose numeric ids appear in the map, recomputes the change from nominal and previous
 * close, and refreshes the bid and ask depth arrays from queue strings or best prices. quoteWith
 * builds the starting quote, with empty strings in place of nulls.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The quote shown on the quote-and-order screen (passed in the PRICE_QUOTE extra), kept as
 * display strings and updated from price records (field id to value, see QuoteManager).
 */
public class AYQuote implements Serializable {
    public String exchange_code = "";
    public String product_code = "";
    public String product_name = "";
    public String nominalString = "";
    public String openString = "";
    public String highString = "";
    public String lowString = "";
    public String prevString = "";
    public String volumeString = "";
    public double change;
    public double changePer;
    /**
     * Ten levels per side, with index 0 the best. Entries stay null until a record fills them.
     */
    public String[] bidPricesString = new String[10];
    public String[] askPricesString = new String[10];
    public String[] bidVolumesString = new String[10];
    public String[] askVolumesString = new String[10];

    public static AYQuote quoteWith(String productCode, String exchangeCode, String productName, String nominal) {
        AYQuote quote = new AYQuote();
        quote.product_code = productCode == null ? "" : productCode;
        quote.exchange_code = exchangeCode == null ? "" : exchangeCode;
        quote.product_name = productName == null ? "" : productName;
        quote.nominalString = nominal == null ? "" : nominal;
        return quote;
    }

    /** Code and name, e.g. "00005 HSBC HOLDINGS". */
    public String getProductID() {
        return product_name == null || product_name.isEmpty() ? product_code : product_code + " " + product_name;
    }

    /** Takes the fields present in the record; change is worked out from nominal and previous close. */
    public void updateQuote(HashMap map) {
        // An absent id keeps the current value, so a partial record updates only what it carries.
        nominalString = field(map, 1, nominalString);
        product_name = field(map, 2, product_name);
        prevString = field(map, 3, prevString);
        openString = field(map, 4, openString);
        highString = field(map, 5, highString);
        lowString = field(map, 6, lowString);
        volumeString = field(map, 8, volumeString);
        double nominal = order_response_order.parse(nominalString);
        double prev = order_response_order.parse(prevString);
        // The change needs both prices positive: nominal "10.5" and previous "10" give change 0.5
        // and changePer 5. Otherwise the percentage comes from id 10003 when it is sent, and
        // change keeps its last value.
        if (nominal > 0 && prev > 0) {
            change = nominal - prev;
            changePer = change / prev * 100;
        } else if (map.get(10003) != null) {
            changePer = order_response_order.parse((String) map.get(10003));
        }
        fillQueue((String) map.get(18), bidPricesString, bidVolumesString, (String) map.get(11), (String) map.get(24));
        fillQueue((String) map.get(19), askPricesString, askVolumesString, (String) map.get(12), (String) map.get(25));
    }

    /** Queue "broker,price,volume@..." fills the levels; without one only the best level is known. */
    private static void fillQueue(String queue, String[] prices, String[] volumes, String best, String bestVolume) {
        // A queue rewrites every level: each level's second and third comma parts are price and
        // volume, and levels beyond those sent become "". For example, "B1,10.5,2000@B2,10.4,500"
        // gives prices 10.5 and 10.4, then blanks.
        if (queue != null && !queue.isEmpty()) {
            String[] levels = queue.split("@");
            for (int i = 0; i < prices.length; i++) {
                String[] parts = i < levels.length ? levels[i].split(",", -1) : new String[0];
                prices[i] = parts.length > 1 ? parts[1] : "";
                volumes[i] = parts.length > 2 ? parts[2] : "";
            }
        } else if (best != null) {
            prices[0] = best;
            volumes[0] = bestVolume == null ? "" : bestVolume;
        }
    }

    /**
     * The id is autoboxed to Integer, so the map's keys must be Integer for the lookup to match.
     */
    private static String field(HashMap map, int id, String current) {
        Object value = map.get(id);
        return value == null ? current : value.toString();
    }
}
