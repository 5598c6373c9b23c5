package hk.com.lanberel.ui.activity;

/**
 * Change of the second (trading) password. Same form as the login password screen; the request
 * carries the second-password type and the screen is closed by ActionRunnable kind 6 once the
 * server accepts it.
 */
public class Change2ndPasswordActivity extends ChangePasswordActivity {

    @Override
    public String getRequestType() {
        return "chg_2nd_pwd";
    }
}
