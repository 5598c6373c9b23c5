/*
 * Trade info of a quote, holding the product's settlement currencies as a list.
 */
package hk.com.lanberel.xml.model;

public class quote_enq_response_trade_info implements java.io.Serializable {
    public java.util.ArrayList<quote_enq_response_trade_info_settle_ccy> settle_ccys = new java.util.ArrayList<>();
}
