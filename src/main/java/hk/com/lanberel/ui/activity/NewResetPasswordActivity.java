package hk.com.lanberel.ui.activity;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.auth.ui.DialogClickListener;
import app.dialog.ResetPasswordDialog;
import app.dispatch.ActionRunnable;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import handlers.ResetPasswordHolder;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * Newer forgotten-password form: login id, email, ID code and mobile. Submit goes through
 * DialogClickListener kind 19 (reset_pwd); once accepted, ResetPasswordDialog asks for the SMS code,
 * which ActionClickListener kind 0 sends as verify_reset_token. The server's messages are shown;
 * a verified code closes the screen after 3 s (ActionRunnable kind 8).
 */
public class NewResetPasswordActivity extends ExtendedActivity implements View.OnClickListener, ApiResponseListener {

    /**
     * Code the server returned for the ID check, sent back with the next request.
     */
    public String validateIdCode = "";
    /**
     * SMS code entered in the dialog, or empty before it is asked for.
     */
    public String pendingCode = "";
    public DialogFragment codeDialog;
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
        resetPasswordButton.setOnClickListener(this);
    }

    public EditText getUsernameEditText() {
        return usernameEditText;
    }

    public EditText getEmailEditText() {
        return emailEditText;
    }

    public EditText getPhoneEditText() {
        return phoneEditText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResetPasswordDialog.resetActivity = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        ClientSession.INSTANCE.setCallback(this);
        ClientSession.INSTANCE.setUIContext(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientSession.INSTANCE.setCallback(null);
        ClientSession.INSTANCE.setUIContext(null);
    }

    @Override
    public void onDestroy() {
        if (ResetPasswordDialog.resetActivity == this)
            ResetPasswordDialog.resetActivity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        new DialogClickListener(new ResetPasswordHolder(this), 19).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    /** reset_pwd accepted: the SMS code is asked for; the code verified: the screen closes. */
    @Override
    public void onOrderResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        dismissProgressDialog(true);
        boolean ok = response.status == null || "0".equals(response.status.trim());
        if (ok && request != null && "reset_pwd".equals(request.getRequestMessage().a_type)) {
            ResetPasswordDialog.authMethod = 1;
            ResetPasswordDialog dialog = new ResetPasswordDialog();
            codeDialog = dialog;
            dialog.show(getFragmentManager(), "reset_password_code");
            return;
        }
        UiHelper.showMessage(this, response.message_prompt);
        if (ok)
            ExtendedApplication.appContext.postDelayed(new ActionRunnable(this, 8), 3000L);
    }
}
