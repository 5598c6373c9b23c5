/*
 * Reply message with no fields of its own; everything it carries comes from the base message.
 */
package hk.com.lanberel.xml.model;

public class logout_log_enq_response extends XMLApiResponseMessage {
}
