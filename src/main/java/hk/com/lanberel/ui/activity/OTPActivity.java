/*
 * One sendRequest builds both the resend (request_otp) and the verify (verify_otp) requests, each
 * carrying the session's client account code. A countdown started in onCreate blocks resends
 * through timerRunning. The session callback is held only between onResume and onPause. Every
 * reply closes the progress dialog, but only verify_otp replies are acted on, and on success the
 * auth response's pwd_change_required flag picks the next screen.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ActionCountDownTimer;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * One-time password entry after login. The resend link counts down 100 s (ActionCountDownTimer
 * kind 5) and can be tapped again once it stops; submit sends the code (verify_otp), cancel ends the login.
 */
public class OTPActivity extends ExtendedActivity implements View.OnClickListener, ApiResponseListener {

    public TextView resendTextView;
    public TextView timerCaption;
    public View submitButton;
    public EditText otpEditText;
    public ActionCountDownTimer countDownTimer;
    /**
     * Set by startTimer. While it is true, taps on the resend link do nothing.
     */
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
        findViewById(R.id.left_button).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimer();
    }

    public void startTimer() {
        // A new timer is made on each start; a resend calls this only when timerRunning is false.
        countDownTimer = new ActionCountDownTimer(this);
        timerRunning = true;
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v == resendTextView) {
            // Taps during the countdown fall through to the return and send nothing.
            if (!timerRunning) {
                sendRequest("request_otp", null);
                startTimer();
            }
            return;
        }
        if (v.getId() == R.id.left_button) {
            // cancel: the half-done login ends and the login form shows again
            ClientSession.INSTANCE.clearSession();
            finish();
            return;
        }
        // Any other view, namely submit, sends the typed code as the token.
        sendRequest("verify_otp", otpEditText.getText().toString());
    }

    public void sendRequest(String type, String otp) {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = type;
        message.client_acc_code = ClientSession.INSTANCE.getClientAccCode();
        // request_otp passes null, so its message carries no token.
        if (otp != null)
            message.token = otp;
        // The progress dialog appears only for a request that passes validation, so a request that
        // fails validation leaves no spinner.
        if (request.validate()) {
            showProgressDialog(false);
            ClientSession.INSTANCE.sendRequest(request);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ClientSession.INSTANCE.setCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientSession.INSTANCE.setCallback(null);
    }

    /** A right code goes on to the password change the server asks for, else to the disclaimer. */
    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        dismissProgressDialog(true);
        // A reply to a resend only closes the progress dialog.
        if (request == null || !"verify_otp".equals(request.getRequestMessage().a_type))
            return;
        // A null status, or "0" after trimming, means the code was accepted. Any other status
        // shows the server's prompt and keeps the screen open.
        if (message.status == null || "0".equals(message.status.trim())) {
            boolean changePassword = "Y".equals(ClientSession.INSTANCE.getClientAuthResponse().pwd_change_required);
            startActivity(new Intent(this, changePassword ? secondOTPActivity.class : SecDisclaimerActivity.class));
            // Finishing means back does not return to code entry.
            finish();
        } else {
            UiHelper.showMessage(this, message.message_prompt);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled here so the countdown does not keep running after the screen is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
