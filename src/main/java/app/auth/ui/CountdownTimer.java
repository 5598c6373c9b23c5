package app.auth.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.session.AppSession;

/**
 * Resumes the countdown of a token that was revealed before its row was redrawn. The seconds
 * left are kept under the row's key (field 3); at the end the token is hidden again.
 */
public final class CountdownTimer extends CountDownTimer {
    public final String[] detail;
    public final TextView countdownText;
    public final ProgressBar progressBar;

    public CountdownTimer(long millisInFuture, String[] detail, TextView countdownText, ProgressBar progressBar) {
        super(millisInFuture, 1000);
        this.detail = detail;
        this.countdownText = countdownText;
        this.progressBar = progressBar;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        countdownText.setText("" + seconds);
        progressBar.setProgress((int) seconds);
        AppSession.tokenCountdowns.put(detail[3], "" + seconds);
    }

    @Override
    public void onFinish() {
        AppSession.tokenCountdowns.remove(detail[3]);
        AppSession.shownTokens.remove(detail[3]);
        AppSession.tokenPins.remove(detail[3]);
        countdownText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
