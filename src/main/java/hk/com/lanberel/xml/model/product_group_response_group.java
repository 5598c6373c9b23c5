/*
 * One row of the product-group list: codes plus names in three scripts.
 */
package hk.com.lanberel.xml.model;

public class product_group_response_group implements java.io.Serializable {
    public String exchange_code;
    public String product_group;
    public String name;
    public String big5_name;
    public String gb_name;
}
