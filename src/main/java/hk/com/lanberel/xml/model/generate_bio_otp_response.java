/*
 * Reply message that adds one text field, otp_random_code, to the base message.
 */
package hk.com.lanberel.xml.model;

public class generate_bio_otp_response extends XMLApiResponseMessage {
    public String otp_random_code;
}
