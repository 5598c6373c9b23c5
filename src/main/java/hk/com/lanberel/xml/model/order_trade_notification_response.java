/*
 * Change notice for one order, keyed by order_no. order_response_order.merge copies each non-null
 * field onto the matching row, so a null field leaves that row value unchanged.
 */
package hk.com.lanberel.xml.model;

public class order_trade_notification_response extends XMLApiResponseMessage {
    public String order_no;
    public String order_status;
    public String exchange_code;
    public String product_code;
    public String bs_flag;
    public String price;
    public String qty;
    public String filled_qty;
    public String order_type;
    public String order_validity;
    public String hold_release_condition;
}
