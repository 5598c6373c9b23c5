/*
 * Reply holding a type text field and a list of order rows; the list starts empty.
 */
package hk.com.lanberel.xml.model;

public class order_response extends XMLApiResponseMessage {
    public String type;
    public java.util.ArrayList<order_response_order> order = new java.util.ArrayList<>();
}
