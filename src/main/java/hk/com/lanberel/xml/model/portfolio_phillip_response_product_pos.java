/*
 * One position: exchange, product, quantity, price and market value, all kept as text.
 */
package hk.com.lanberel.xml.model;

public class portfolio_phillip_response_product_pos implements java.io.Serializable {
    public String exchange_code;
    public String product_code;
    public String qty;
    public String price;
    public String mv;
}
