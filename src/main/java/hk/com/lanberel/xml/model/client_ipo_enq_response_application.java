/*
 * One IPO application row: exchange, product, name, quantity, amount and status, all kept as text.
 */
package hk.com.lanberel.xml.model;

public class client_ipo_enq_response_application implements java.io.Serializable {
    public String exchange_code;
    public String product_code;
    public String name;
    public String qty;
    public String amount;
    public String status;
}
