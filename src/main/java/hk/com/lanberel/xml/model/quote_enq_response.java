/*
 * Quote reply: price values keyed by integer field number, plus trade info.
 */
package hk.com.lanberel.xml.model;

public class quote_enq_response extends XMLApiResponseMessage {
    public java.util.HashMap<Integer, String> price;
    public quote_enq_response_trade_info trade_info;
}
