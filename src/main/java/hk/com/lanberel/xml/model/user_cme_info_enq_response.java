/*
 * Reply carrying a single access key, read back through its accessor.
 */
package hk.com.lanberel.xml.model;

public class user_cme_info_enq_response extends XMLApiResponseMessage {
    public String tv_access_key;

    public String tv_access_key() {
        return tv_access_key;
    }
}
