package hk.com.lanberel.xml.model;

public class client_auth_response_entitlement implements java.io.Serializable {
    public String exchange_code;
    public String product_type;
    public String depth;
    public int market;
    /** "R" real-time, "D" delayed prices. */
    public String price_mode;
    /** Market-data user info, fields separated by '|'. */
    public String encrypt_user_info;
}
