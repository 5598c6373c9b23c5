package hk.com.lanberel.xml.model;

/** The dealer's clients whose code or name holds the search keyword (managed_client_acc_enq). */
public class managed_client_acc_enq_response extends XMLApiResponseMessage {
    public java.util.ArrayList<client_auth_response_client> managed_client = new java.util.ArrayList<>();
}
