/*
 * Plain holder for one holding row in a portfolio reply, every value kept as text.
 */
package hk.com.lanberel.xml.model;

public class portfolio_response_product implements java.io.Serializable {
    public String exchange_code;
    public String product_code;
    public String price;
    public String mv;
    public String name;
    public String qty;
    public String avail_sell_qty;
}
