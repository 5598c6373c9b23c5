package hk.com.lanberel.ui.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.dialog.ResetPasswordDialog;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Newer forgotten-password form: login id, email, ID code and mobile. Submit goes through
 * DialogClickListener kind 19 (reset_pwd), which then asks for the SMS code in ResetPasswordDialog.
 */
public class NewResetPasswordActivity extends ExtendedActivity {

    /**
     * Code the server returned for the ID check, sent back with the next request.
     */
    public String validateIdCode = "";
    /**
     * SMS code entered in the dialog, or empty before it is asked for.
     */
    public String pendingCode = "";
    public DialogFragment loadingDialog;
    public Button resetPasswordButton;
    public EditText usernameEditText;
    public EditText emailEditText;
    public EditText phoneEditText;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initViews() {
        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        resetPasswordButton = (Button) findViewById(R.id.resetPasswordButton);
    }

    public EditText get_usernameEditText() {
        return usernameEditText;
    }

    public EditText get_emailEditText() {
        return emailEditText;
    }

    public EditText getPhoneEditText() {
        return phoneEditText;
    }

    @Override
    public boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResetPasswordDialog.resetActivity = this;
    }

    @Override
    public void onDestroy() {
        if (ResetPasswordDialog.resetActivity == this)
            ResetPasswordDialog.resetActivity = null;
        super.onDestroy();
    }
}
