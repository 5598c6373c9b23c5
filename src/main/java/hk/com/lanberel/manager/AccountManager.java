package hk.com.lanberel.manager;

import java.util.ArrayList;

/**
 * The market-data account: its login details, the sessions granted by the market-data login
 * (reply handled by MultiCallback type 2) and the login state.
 */
public final class AccountManager {

    public static final int STATE_LOGGED_IN = 3;
    public static final int STATE_FAILED = 4;

    public static AccountManager current = new AccountManager();

    public final LoginInfo loginInfo = new LoginInfo();
    public final ArrayList<String> sessions = new ArrayList<String>();
    public String sessionToken;
    public int state;
    public int errorCode;

    /** Records a failed login: 0 for a connection or format error, 1 to 3 as sent by the server. */
    public void reportError(int code) {
        errorCode = code;
        state = STATE_FAILED;
    }

    /** The market-data login of the account. */
    public static final class LoginInfo {
        public String md_login;
    }
}
