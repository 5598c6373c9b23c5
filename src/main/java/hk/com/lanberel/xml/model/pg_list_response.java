/*
 * Reply listing the exchange and product-group pairs that can be traded; lookups are exact matches
 * on both codes.
 */
package hk.com.lanberel.xml.model;

public class pg_list_response extends XMLApiResponseMessage {
    public java.util.ArrayList<pg_list_response_pg> pg = new java.util.ArrayList<>();

    /**
     * True when some pair matches both codes exactly. Both arguments must be non-null, because
     * equals is called on them.
     */
    public boolean isProductTradableForExchange(String exchangeCode, String productGroup) {
        for (pg_list_response_pg p : pg) {
            if (exchangeCode.equals(p.exchange_code) && productGroup.equals(p.product_group)) {
                return true;
            }
        }
        return false;
    }

    /** Without a list from the server every group of a derivatives exchange is tradable. */
    public static boolean isDefaultProductTradableForExchange(String exchangeCode, String productGroup) {
        // Needs only a non-null exchange and a non-empty group; the exchange's value is never
        // checked.
        return exchangeCode != null && productGroup != null && !productGroup.isEmpty();
    }
}
