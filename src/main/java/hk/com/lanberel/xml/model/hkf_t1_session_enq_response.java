/*
 * Reply message that adds one text field, t1_session, to the base message.
 */
package hk.com.lanberel.xml.model;

public class hkf_t1_session_enq_response extends XMLApiResponseMessage {
    public String t1_session;
}
