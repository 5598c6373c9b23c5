/*
 * Reply with two lists, per-currency limits and product positions; each starts empty and is filled
 * from the message.
 */
package hk.com.lanberel.xml.model;

public class portfolio_phillip_response extends XMLApiResponseMessage {
    public java.util.ArrayList<portfolio_phillip_response_limit> limits = new java.util.ArrayList<>();
    public java.util.ArrayList<portfolio_phillip_response_product_pos> product_pos = new java.util.ArrayList<>();
}
