/*
 * One exchange's holiday count; both fields are text and are read by
 * exchange_holiday_count_response.
 */
package hk.com.lanberel.xml.model;

public class exchange_holiday_count_response_exchange implements java.io.Serializable {
    public String exchange_code;
    public String holiday_count;
}
