/*
 * One order type under an exchange entry, holding just the ordertype text.
 */
package hk.com.lanberel.xml.model;

public class exchange_master_response_exchange_order_type implements java.io.Serializable {
    public String ordertype;
}
