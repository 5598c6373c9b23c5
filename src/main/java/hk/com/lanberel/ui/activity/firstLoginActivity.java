/*
 * Runs the password-change form that the server can demand. onClick checks that the old password
 * is filled in and that the new and confirm fields match, stores all three in LoginSettings and
 * runs the submit runnable chosen by getSubmitKind. The reply comes back through the ClientSession
 * callback, which this screen holds only between onResume and onPause. onMessageReceived acts on a
 * reply only while pendingAction is "chgPwd". A subclass changes the submit and back behaviour by
 * overriding getSubmitKind and getBackKind.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.auth.ui.DialogClickListener;
import app.dispatch.ActionRunnable;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import login.LoginSettings;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * Forced password change on first login. Submit stores the three passwords in LoginSettings and
 * runs ActionRunnable kind 15 (encrypt, then chg_pwd through kind 14); once changed, the
 * disclaimer follows. Back asks before leaving (DialogClickListener kind 21).
 */
public class firstLoginActivity extends ExtendedActivity implements View.OnClickListener, ApiResponseListener {

    /**
     * The request in flight ("chgPwd" once the password change has been sent).
     */
    public String pendingAction = "";
    public EditText oldPasswordEditText;
    public EditText newPasswordEditText;
    public EditText confirmPasswordEditText;
    public Button submitButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_change_password;
    }

    @Override
    public void initViews() {
        oldPasswordEditText = (EditText) findViewById(R.id.inputEditText1);
        newPasswordEditText = (EditText) findViewById(R.id.inputEditText2);
        confirmPasswordEditText = (EditText) findViewById(R.id.inputEditText3);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the callback on each resume gives this form the replies again after another
        // screen held the callback; onPause clears it.
        ClientSession.INSTANCE.setCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientSession.INSTANCE.setCallback(null);
    }

    /** The reply to chg_pwd: a changed password goes on to the disclaimer, a refusal shows why. */
    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        // Replies are ignored unless a change is pending. Clearing pendingAction before anything
        // else means a repeated reply is handled only once.
        if (!"chgPwd".equals(pendingAction))
            return;
        pendingAction = "";
        dismissProgressDialog(true);
        // A missing status counts as success, and so does "0" after trimming, so " 0 " passes. Any
        // other value, such as "1", shows message_prompt and leaves the user on the form.
        if (message.status == null || "0".equals(message.status.trim())) {
            ClientSession.INSTANCE.getClientAuthResponse().resetOnPasswordChanged();
            startActivity(new Intent(this, SecDisclaimerActivity.class));
            finish();
        } else {
            UiHelper.showMessage(this, message.message_prompt);
        }
    }

    public void showLoading(boolean immediately, String... messages) {
        showProgressDialog(immediately, messages);
    }

    /**
     * The runnable kind that encrypts and sends the change; the second-OTP screen uses 17.
     */
    public int getSubmitKind() {
        return 15;
    }

    public int getBackKind() {
        return 21;
    }

    @Override
    public void onClick(View v) {
        String oldPassword = oldPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();
        // The check fails when the old password is empty, the new one is empty, or the confirm
        // differs. For example, new "abc" with confirm "abd" is rejected here and nothing is
        // stored.
        if (oldPassword.isEmpty() || newPassword.isEmpty() || !newPassword.equals(confirmPassword)) {
            UiHelper.showMessage(this, R.string.changepassword_not_match_alert);
            return;
        }
        LoginSettings settings = LoginSettings.getInstance();
        settings.setOldPassword(oldPassword);
        settings.setNewPassword(newPassword);
        settings.setConfirmNewPassword(confirmPassword);
        // run() is called directly, so the runnable starts on the UI thread; no new thread is
        // made.
        new ActionRunnable(this, getSubmitKind()).run();
    }

    @Override
    public void onBackPressed() {
        // Leaving is confirmed first. Yes hands off to the listener built with getBackKind, and No
        // only closes the dialog.
        new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog)
                .setMessage(R.string.firstlogin_leave_confirm)
                .setPositiveButton(R.string.alert_yes_title, new DialogClickListener(this, getBackKind()))
                .setNegativeButton(R.string.alert_no_title, null)
                .show();
    }
}
