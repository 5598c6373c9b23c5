/*
 * Reply with no fields beyond those of XMLApiResponseMessage.
 */
package hk.com.lanberel.xml.model;

public class response extends XMLApiResponseMessage {
}
