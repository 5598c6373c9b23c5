/*
 * One pair of exchange code and product group, matched by pg_list_response.
 */
package hk.com.lanberel.xml.model;

public class pg_list_response_pg implements java.io.Serializable {
    public String exchange_code;
    public String product_group;
}
