/*
 * One settlement currency entry of a quote's trade info, kept as text.
 */
package hk.com.lanberel.xml.model;

public class quote_enq_response_trade_info_settle_ccy implements java.io.Serializable {
    public String settle_ccy_value;
}
