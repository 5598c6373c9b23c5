package hk.com.lanberel.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account status reply (MultiCallback type 3): its code, and the listener told the outcome.
 */
public final class AccountStatus {

    /** Told the status, "S" or "D", or that the request failed. */
    public interface Listener {
        void onAccountStatus(String status, boolean withSession);

        void onAccountStatusFailed();
    }

    public int code;
    public Listener listener;

    public AccountStatus(Listener listener) {
        this.listener = listener;
    }

    /** Reads the code; false when the reply has none. */
    public boolean parse(JSONObject json) throws JSONException {
        if (!json.has("code"))
            return false;
        code = json.getInt("code");
        return true;
    }

    /** Like parse, but only for a reply to the current market-data session. */
    public boolean parseWithSession(JSONObject json) throws JSONException {
        String session = AccountManager.current.sessionToken;
        if (!session.equals(json.optString("session")))
            return false;
        return parse(json);
    }
}
