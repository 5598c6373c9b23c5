/*
 * Reply to verify_bio_otp with no fields beyond XMLApiResponseMessage.
 */
package hk.com.lanberel.xml.model;

public class verify_bio_otp_response extends XMLApiResponseMessage {
}
