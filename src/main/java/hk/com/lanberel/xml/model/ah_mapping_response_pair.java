/*
 * One entry of ah_mapping_response: four exchange and product codes, all kept as plain text.
 */
package hk.com.lanberel.xml.model;

public class ah_mapping_response_pair implements java.io.Serializable {
    public String a_exchange_code;
    public String a_product_code;
    public String h_product_code;
    public String sha_product_code;
}
