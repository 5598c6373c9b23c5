/*
 * Reply message that holds a list of code pairs, one ah_mapping_response_pair per entry; the list
 * starts empty.
 */
package hk.com.lanberel.xml.model;

public class ah_mapping_response extends XMLApiResponseMessage {
    public java.util.ArrayList<ah_mapping_response_pair> pair = new java.util.ArrayList<>();
}
