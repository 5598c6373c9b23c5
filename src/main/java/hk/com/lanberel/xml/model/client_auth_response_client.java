/*
 * One managed client, an account code and a display name, used by both client_auth_response and
 * managed_client_acc_enq_response.
 */
package hk.com.lanberel.xml.model;

public class client_auth_response_client implements java.io.Serializable {
    public String client_acc_code;
    public String name;
}
