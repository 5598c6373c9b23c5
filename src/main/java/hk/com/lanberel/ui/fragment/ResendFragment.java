/*
 * Runs the one-time code entry. initViews picks the resend button and timer text of one channel,
 * wires both buttons and starts the countdown with resend disabled. A resend tap asks for a new
 * code and restarts the countdown. A submit tap sends the typed code for checking. onDestroy
 * cancels the countdown.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ActionCountDownTimer;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Entry of the one-time code sent by SMS or e-mail after login. Resending is allowed once the
 * 60 s countdown (ActionCountDownTimer kind 4) has run out; the countdown and the resend link are
 * those of the channel the login reply asks for (SMS wins when both are set).
 */
public class ResendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 60000 ms is 60 seconds.
     */
    public static final long RESEND_INTERVAL_MS = 60000L;

    public View rootView;
    public TextView resendTimerText;
    public Button resendButton;
    public EditText codeEditText;
    public Button submitButton;
    /**
     * Kept so onDestroy can cancel it; start() returns the timer itself.
     */
    public CountDownTimer resendTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_dialog_view, container, false);
        return rootView;
    }

    @Override
    public void initViews() {
        // The button and the timer text are looked up with the same flag, so they always belong to
        // the same channel.
        boolean sms = ClientSession.INSTANCE.getClientAuthResponse().shouldUseSMSAuthCode();
        resendButton = (Button) rootView.findViewById(sms ? R.id.SMSresendBtn : R.id.EMAILresendBtn);
        resendTimerText = (TextView) rootView.findViewById(sms ? R.id.SMSresendTimer : R.id.EMAILresendTimer);
        codeEditText = (EditText) rootView.findViewById(R.id.smsloginViewCode);
        submitButton = (Button) rootView.findViewById(R.id.right_button);
        // Both buttons share this listener; onClick tells them apart by identity.
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        startTimer();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks and the finish from touching the views of a destroyed
        // fragment.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    public void startTimer() {
        // The button is disabled and greyed before the countdown starts.
        resendButton.setEnabled(false);
        resendButton.setTextColor(Color.GRAY);
        resendTimer = new ActionCountDownTimer(this, RESEND_INTERVAL_MS, 4).start();
    }

    /** Asks for a new code and starts the countdown again. */
    public void resend() {
        sendRequest("request_otp", null);
        startTimer();
    }

    @Override
    public void onClick(View view) {
        if (view == resendButton) {
            resend();
        } else {
            sendRequest("verify_otp", codeEditText.getText().toString());
        }
    }

    public void sendRequest(String type, String code) {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = type;
        message.client_acc_code = ClientSession.INSTANCE.getClientAccCode();
        // Only the verify request carries the code as token; request_otp passes null and sends
        // none.
        if (code != null) {
            message.token = code;
        }
        // The request is sent only when validate returns true.
        if (request.validate()) {
            ClientSession.INSTANCE.sendRequest(request);
        }
    }
}
