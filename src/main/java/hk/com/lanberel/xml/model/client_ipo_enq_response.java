/*
 * Reply listing IPO applications; getApplication hands back the live list itself, so changes made
 * through it change this reply.
 */
package hk.com.lanberel.xml.model;

public class client_ipo_enq_response extends XMLApiResponseMessage {
    public java.util.ArrayList<client_ipo_enq_response_application> application = new java.util.ArrayList<>();

    public java.util.ArrayList<client_ipo_enq_response_application> getApplication() {
        return application;
    }
}
