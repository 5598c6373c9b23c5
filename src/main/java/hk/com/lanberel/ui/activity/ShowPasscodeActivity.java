/*
 * Shows a passcode that CryptoUtil builds from the stored key and the chosen account, alongside a
 * countdown timer. The submit button starts disabled at half opacity. The timer runs for 30
 * seconds plus 100 ms. It is cancelled in onStop and restarted in onResume from remainingMillis,
 * but only when that value is above zero.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.ScreenTouchListener;

import app.auth.ui.CryptoUtil;
import app.dialog.ActionCountDownTimer;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

public class ShowPasscodeActivity extends ExtendedActivity {
    public CountDownTimer countDownTimer;
    /**
     * This is zero until set elsewhere, so the first onResume after onCreate does not start a
     * second timer.
     */
    public long remainingMillis;
    public TextView passcodeText = null;
    public TextView timerCaption = null;
    public Button submitButton = null;
    public String accountNumber;
    @Override
    public int getLayoutResourceId() { return R.layout.view_show_passcode; }

    @Override
    public final void initViews() { }

    @Override
    public final boolean onEvent(int eventId, int eventCode, Object eventData) { return false; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent theIntent = getIntent();
        TextView caption2 = (TextView) findViewById(R.id.login_fringerprint_show_passcode_caption2);
        passcodeText = (TextView) findViewById(R.id.login_fringerprint_show_passcode_text);
        timerCaption = (TextView) findViewById(R.id.login_fringerprint_show_passcode_timer_caption);
        submitButton = (Button)findViewById(R.id.show_passcode_submit_btn);
        accountNumber = theIntent.getStringExtra("chosen_client_acc");
        // Disabled and dimmed at start; nothing in this class enables it again.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);

        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (ExtendedApplication.debugMode) {
            // Both branches start the same 30000 ms countdown.
            startCountdown(30 * 1000);
        } else {
            startCountdown(30 * 1000);
        }



        // The displayed text comes from the passcode key and the account number in the
        // chosen_client_acc extra.
        this.passcodeText.setText(CryptoUtil.buildDisplayText(this, ExtendedApplication.passcodeKey, accountNumber));

        this.submitButton.setOnTouchListener(new ScreenTouchListener(this, 7));
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (remainingMillis > 0) {
            startCountdown(remainingMillis);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    public final void startCountdown(long duration) {
        // Adds 100 ms to the duration, so a 30000 ms request runs for 30100 ms. The new timer
        // replaces the field, so the old one must already be cancelled.
        countDownTimer = new ActionCountDownTimer(this, duration + 100, 6).start();
    }
}
