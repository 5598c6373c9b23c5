package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ActionCountDownTimer;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * One-time password entry after login. The resend link counts down 100 s (ActionCountDownTimer
 * kind 5) and can be tapped again once it stops; submit sends the code.
 */
public class OTPActivity extends ExtendedActivity implements View.OnClickListener {

    public TextView resendTextView;
    public TextView timerCaption;
    public View submitButton;
    public EditText otpEditText;
    public ActionCountDownTimer countDownTimer;
    public boolean timerRunning = false;
    public long remainingMillis;

    @Override
    public int getLayoutResourceId() {
        return R.layout.login_dialog_view;
    }

    @Override
    public void initViews() {
        resendTextView = (TextView) findViewById(R.id.SMSresendBtn);
        timerCaption = (TextView) findViewById(R.id.SMSresendTimer);
        otpEditText = (EditText) findViewById(R.id.smsloginViewCode);
        submitButton = findViewById(R.id.right_button);
        submitButton.setOnClickListener(this);
        resendTextView.setOnClickListener(this);
    }

    @Override
    public boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimer();
    }

    public void startTimer() {
        countDownTimer = new ActionCountDownTimer(this);
        timerRunning = true;
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v == resendTextView) {
            if (!timerRunning) {
                sendRequest("request_otp", null);
                startTimer();
            }
            return;
        }
        sendRequest("verify_otp", otpEditText.getText().toString());
    }

    public void sendRequest(String type, String otp) {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = type;
        message.client_acc_code = ClientSession.TradeServerConfig.getClientAccCode();
        if (otp != null)
            message.token = otp;
        if (request.validate()) {
            showProgressDialog(false);
            ClientSession.TradeServerConfig.sendRequest(request);
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
