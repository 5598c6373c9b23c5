/*
 * One exchange's allowed order validities, comma-separated in values.
 */
package hk.com.lanberel.xml.model;

public class user_setting_response_order_validity implements java.io.Serializable {
    public String exchange_code;
    public String values;
}
