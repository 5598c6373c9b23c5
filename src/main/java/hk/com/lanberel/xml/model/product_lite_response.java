/*
 * Reply carrying a list of products with name, codes and lot size.
 */
package hk.com.lanberel.xml.model;

public class product_lite_response extends XMLApiResponseMessage {
    public java.util.ArrayList<product_lite_response_product> products = new java.util.ArrayList<>();
}
