/*
 * One product in the lite list; every value is kept as text.
 */
package hk.com.lanberel.xml.model;

public class product_lite_response_product implements java.io.Serializable {
    public String name;
    public String product_code;
    public String exchange_code;
    public String lot_size;
}
