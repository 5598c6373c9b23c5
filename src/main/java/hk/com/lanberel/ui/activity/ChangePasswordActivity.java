/*
 * Reads the old, new and confirmation passwords, checks them on the device, and then sends the
 * change through the client session, whose replies come back to onMessageReceived. The changing
 * flag links a reply to a submit: onClick sets it, and onMessageReceived clears it and drops any
 * reply that arrives while it is false. The session callback is this activity only between
 * onResume and onPause. Subclasses override sendChange and passwordChanged to send a different
 * request and to act on success.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.auth.ui.MultiActionClickListener;
import app.dispatch.ActionRunnable;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.handlers.ButtonPressListener;
import app.handlers.PasswordFormHolder;
import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * Change of the login password (settings row 7): old, new and confirmation fields and a submit
 * button that sends chg_pwd (ActionRunnable kind 7). The reply is shown in a dialog whose OK
 * broadcasts it ("receiveCorrectMessage", MultiActionClickListener kind 3); BroadcastDispatcher
 * kind 25 closes the screen when it is the success message.
 */
public class ChangePasswordActivity extends ExtendedActivity implements View.OnClickListener, ApiResponseListener {

    public EditText oldPasswordEditText;
    public EditText newPasswordEditText;
    public EditText confirmPasswordEditText;
    public Button submitButton;
    public String oldPassword = "";
    public String newPassword = "";
    public String confirmPassword = "";
    /** True while a change is waiting for the server's reply. */
    public boolean changing;
    /**
     * Registered for "receiveCorrectMessage" in onCreate and unregistered in onDestroy, so it
     * listens for the whole life of the screen.
     */
    public final BroadcastDispatcher passwordReceiver = new BroadcastDispatcher(this, 25);

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_change_password;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are looked up here rather than in initViews, which stays empty; onClick reads
        // their text on each submit.
        oldPasswordEditText = (EditText) findViewById(R.id.inputEditText1);
        newPasswordEditText = (EditText) findViewById(R.id.inputEditText2);
        confirmPasswordEditText = (EditText) findViewById(R.id.inputEditText3);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        submitButton.setOnTouchListener(new ButtonPressListener(this, submitButton, 0));
        ReceiverUtils.registerReceiver(this, passwordReceiver, new IntentFilter("receiveCorrectMessage"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session hands replies to a single callback, so this screen receives them only while
        // it is in front.
        ClientSession.INSTANCE.setCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so a reply that arrives while another screen is showing is not
        // delivered here.
        ClientSession.INSTANCE.setCallback(null);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(passwordReceiver);
        super.onDestroy();
    }

    /** Sends the change; the second-password screen sends its own request. */
    public void sendChange() {
        new ActionRunnable(new PasswordFormHolder(this), 7).run();
    }

    /** After the server accepted the change; the second-password screen also closes itself. */
    public void passwordChanged() {
    }

    @Override
    public void onClick(View v) {
        oldPassword = oldPasswordEditText.getText().toString();
        newPassword = newPasswordEditText.getText().toString();
        confirmPassword = confirmPasswordEditText.getText().toString();
        // Only the old and new fields are checked for emptiness. An empty confirmation is caught
        // by the match check instead, for example new "ab" with confirm "" shows the not-match
        // alert.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            UiHelper.showMessage(this, R.string.changepassword_empty_alert);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            UiHelper.showMessage(this, R.string.changepassword_not_match_alert);
            return;
        }
        // Set before sending so that onMessageReceived accepts the reply; the progress dialog
        // stays up until that reply comes.
        changing = true;
        showProgressDialog(false);
        sendChange();
    }

    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        // A reply with no change waiting, such as one for another request, is ignored and leaves
        // the flag false.
        if (!changing)
            return;
        changing = false;
        dismissProgressDialog(true);
        // A null status, or one that is "0" after trimming, counts as success. For example " 0 "
        // succeeds, while "1" shows the server's message_prompt.
        boolean ok = message.status == null || "0".equals(message.status.trim());
        String shown = ok ? getString(R.string.resetpassword_update_success) : message.message_prompt;
        // Runs before the dialog is built. The base version does nothing, and the second-password
        // screen uses it to schedule its close.
        if (ok)
            passwordChanged();
        // The shown text goes to the OK listener so that it can be broadcast and compared with the
        // success message.
        new AlertDialog.Builder(this).setMessage(shown)
                .setPositiveButton(R.string.alert_ok_title, new MultiActionClickListener(this, shown, 3)).show();
    }
}
