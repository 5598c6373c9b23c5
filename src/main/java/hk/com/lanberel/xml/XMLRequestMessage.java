/*
 * Builds one outgoing request. Callers set the public String fields directly or by name through
 * set, isReady checks that a_type is present along with every field listed for it in REQUIRED, and
 * toXml serialises the set fields reflectively after a sequence number. Field names double as XML
 * element names and as REQUIRED entries, so renaming a field changes the wire format and the
 * readiness checks. Reflection reaches only public fields through getField, so a new request field
 * must be public to be sent or checked.
 */
package hk.com.lanberel.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * One trade request. Callers fill the public fields; {@link #toXml(int)} writes every non-null
 * field as a child element of {@code <request>}, on one line (see ClientSession for the framing).
 */
public class XMLRequestMessage {
    public String a_type;
    public String type;
    public String client_acc_code;
    public String user_code;
    public String pwd;
    public String old_pwd;
    public String new_pwd;
    public String login_id;
    public String email;
    public String mobile;
    public String id_code;
    public String validate_id_code;
    public String token;
    public String message_prompt;
    public String log_login;
    public String master_user;
    public String require_price_entitlement;
    public String site_device_id;
    public String msg_tag;
    public String ip_address;
    public String reference;
    public String station;
    public String suppress_error;
    public String exchange_code;
    public String product_code;
    public String search_keyword;
    // order requests (OrderInputOrderModel.handleOrderReturn)
    public String action;
    public String order_no;
    public String bs_flag;
    public String price;
    public String qty;
    public String order_type;
    public String order_validity;
    public String order_expiry_date;
    public String condition_code;
    public String trigger_price;
    public String stop_price;
    public String hold_release_condition;
    public String t1_session;
    public String ccy;
    public String margin_ratio;

    // Fields each request type must carry before it may be sent; other types need only a_type.
    private static final HashMap<String, String[]> REQUIRED = new HashMap<>();

    static {
        REQUIRED.put("client_auth", new String[]{"client_acc_code", "pwd"});
        REQUIRED.put("chg_pwd", new String[]{"client_acc_code", "old_pwd", "new_pwd"});
        REQUIRED.put("reset_pwd", new String[]{"login_id"});
        REQUIRED.put("verify_reset_token", new String[]{"login_id", "token"});
        REQUIRED.put("client_logout", new String[]{"client_acc_code"});
        REQUIRED.put("ipo_cancel", new String[]{"client_acc_code", "product_code"});
        // Keys are whole a_type values with the colon suffix included, so each mobile_order_action
        // variant has its own rule.
        REQUIRED.put("mobile_order_action:CancelAllCacc", new String[]{"client_acc_code"});
        REQUIRED.put("product_enq", new String[]{"search_keyword"});
        REQUIRED.put("managed_client_acc_enq", new String[]{"user_code"});
        REQUIRED.put("os_order", new String[]{"client_acc_code"});
        REQUIRED.put("register_order_trade", new String[]{"user_code"});
        REQUIRED.put("client_balance", new String[]{"client_acc_code"});
        REQUIRED.put("portfolio", new String[]{"client_acc_code"});
        REQUIRED.put("client_order", new String[]{"client_acc_code"});
        REQUIRED.put("client_ipo_enq", new String[]{"client_acc_code"});
        REQUIRED.put("cash_io_enq", new String[]{"client_acc_code"});
        REQUIRED.put("order_input", new String[]{"client_acc_code", "exchange_code", "product_code", "bs_flag", "qty"});
        REQUIRED.put("mobile_order_action:Modify", new String[]{"client_acc_code", "order_no"});
        REQUIRED.put("mobile_order_action:Cancel", new String[]{"client_acc_code", "order_no"});
        REQUIRED.put("mobile_order_action:Release", new String[]{"client_acc_code", "order_no"});
        REQUIRED.put("order_enq", new String[]{"client_acc_code", "order_no"});
    }

    /**
     * Returns false when a_type is null or empty, or when any field named for that a_type is null
     * or empty; e.g. chg_pwd with client_acc_code and old_pwd set but new_pwd "" is not ready.
     */
    public boolean isReady() {
        if (isEmpty(a_type)) {
            return false;
        }
        // An a_type with no map entry gives null here, so only a_type itself is required for it.
        String[] required = REQUIRED.get(a_type);
        if (required != null) {
            for (String name : required) {
                if (isEmpty(valueOf(name))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes the seq first, then each instance field whose value is non-null, escaped. Only null
     * is skipped, so an empty string still gives an empty element. getDeclaredFields promises no
     * particular order, so the element order follows the runtime; e.g. seq 7 with a_type
     * "portfolio" and client_acc_code "A1" gives those two elements after <seq>7</seq>.
     */
    public String toXml(int seq) {
        StringBuilder sb = new StringBuilder("<request><seq>").append(seq).append("</seq>");
        for (Field field : XMLRequestMessage.class.getDeclaredFields()) {
            // Static members such as REQUIRED are not request data.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String value = valueOf(field.getName());
            if (value != null) {
                sb.append('<').append(field.getName()).append('>').append(escape(value))
                        .append("</").append(field.getName()).append('>');
            }
        }
        return sb.append("</request>").toString();
    }

    /** Sets the field of the given name; unknown names are ignored. */
    public void set(String name, String value) {
        try {
            XMLRequestMessage.class.getField(name).set(this, value);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Fields that are missing or not public give null, which isReady treats as empty and toXml
     * omits.
     */
    private String valueOf(String name) {
        try {
            return (String) XMLRequestMessage.class.getField(name).get(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Escapes markup characters and line breaks, so one message always stays on one line. */
    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
