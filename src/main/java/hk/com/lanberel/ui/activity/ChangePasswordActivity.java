package hk.com.lanberel.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import app.handlers.ButtonPressListener;
import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.DatePickerManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Change of the login password: old, new and confirmation fields and a submit button that sends
 * chg_pwd. The screen closes when the server's success message is broadcast back
 * ("receiveCorrectMessage", BroadcastDispatcher kind 25).
 */
public class ChangePasswordActivity extends ExtendedActivity implements View.OnClickListener {

    public EditText oldPasswordEditText;
    public EditText newPasswordEditText;
    public EditText confirmPasswordEditText;
    public Button submitButton;
    public String oldPassword = "";
    public String newPassword = "";
    public String confirmPassword = "";
    public final BroadcastDispatcher passwordReceiver = new BroadcastDispatcher(this, 25);

    @Override
    public void initViews() {
    }

    @Override
    public boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldPasswordEditText = (EditText) findViewById(R.id.inputEditText1);
        newPasswordEditText = (EditText) findViewById(R.id.inputEditText2);
        confirmPasswordEditText = (EditText) findViewById(R.id.inputEditText3);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        submitButton.setOnTouchListener(new ButtonPressListener(this, submitButton, 0));
        ReceiverUtils.registerReceiver(this, passwordReceiver, new IntentFilter("receiveCorrectMessage"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(passwordReceiver);
        super.onDestroy();
    }

    /**
     * The a_type sent; the second-password screen overrides it.
     */
    public String getRequestType() {
        return "chg_pwd";
    }

    @Override
    public void onClick(View v) {
        oldPassword = oldPasswordEditText.getText().toString();
        newPassword = newPasswordEditText.getText().toString();
        confirmPassword = confirmPasswordEditText.getText().toString();
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            DatePickerManager.showMessage(this, R.string.changepassword_empty_alert);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            DatePickerManager.showMessage(this, R.string.changepassword_not_match_alert);
            return;
        }
        showProgressDialog(false);
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = getRequestType();
        message.type = "INTERNET";
        message.client_acc_code = ClientSession.TradeServerConfig.getClientAccCode();
        message.old_pwd = oldPassword;
        message.new_pwd = newPassword;
        message.message_prompt = "Y";
        if (request.validate())
            ClientSession.TradeServerConfig.sendRequest(request);
    }
}
