/*
 * One product-master row, all text; product_master_response.validate drops rows whose exchange or
 * product code is null. Names come in several scripts.
 */
package hk.com.lanberel.xml.model;

public class product_master_response_product implements java.io.Serializable {
    public String exchange_code;
    public String product_code;
    public String product_type;
    public String product_sub_type;
    public String product_group;
    public String contract_month;
    public String name;
    public String eng_name;
    public String big5_name;
    public String gb_name;
    public String contract_size;
    public String ps_code;
}
