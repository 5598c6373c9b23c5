/*
 * Reply listing exchanges, each with its allowed order types. The getters either flatten it into a
 * list of codes or look up one exchange's types.
 */
package hk.com.lanberel.xml.model;

public class exchange_master_response extends XMLApiResponseMessage {
    public java.util.ArrayList<exchange_master_response_exchange> exchange = new java.util.ArrayList<>();

    /**
     * Returns a fresh list on each call, with the codes in list order and null codes included.
     */
    public java.util.ArrayList<String> getExchange() {
        java.util.ArrayList<String> codes = new java.util.ArrayList<>();
        for (exchange_master_response_exchange e : exchange) {
            codes.add(e.exchange_code);
        }
        return codes;
    }

    /**
     * Returns the matching exchange's own list, not a copy. An unknown or null code gives a new
     * empty list.
     */
    public java.util.ArrayList<exchange_master_response_exchange_order_type> getExchangeOrderType(String exchangeCode) {
        for (exchange_master_response_exchange e : exchange) {
            if (e.exchange_code != null && e.exchange_code.equals(exchangeCode)) {
                return e.order_type;
            }
        }
        return new java.util.ArrayList<>();
    }
}
