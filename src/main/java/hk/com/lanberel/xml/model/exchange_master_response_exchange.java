/*
 * One exchange entry: its code, the disallow_order_input flag as text, and its order types, which
 * start as an empty list.
 */
package hk.com.lanberel.xml.model;

public class exchange_master_response_exchange implements java.io.Serializable {
    public String exchange_code;
    public String disallow_order_input;
    public java.util.ArrayList<exchange_master_response_exchange_order_type> order_type = new java.util.ArrayList<>();
}
