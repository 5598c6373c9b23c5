package app.auth.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.ActionCountDownTimer;
import app.session.AppSession;

/**
 * "Show token" on a login-list row: reveals the row's code for 90 seconds with a countdown, after
 * which the button comes back (ActionCountDownTimer kind 1). No code is kept: each redraw shows
 * the current period's code.
 */
public final class ShowTokenClickListener implements View.OnClickListener {
    public final TokenRowAdapter adapter;
    public final TextView codeView;
    public final TextView showButton;
    public final TextView countdownText;
    public final ProgressBar progressBar;
    public final String[] detail;
    public final TokenEntry row;

    public ShowTokenClickListener(TokenRowAdapter adapter, TextView codeView, TextView showButton,
                                  TextView countdownText, ProgressBar progressBar, String[] detail, TokenEntry row) {
        this.adapter = adapter;
        this.codeView = codeView;
        this.showButton = showButton;
        this.countdownText = countdownText;
        this.progressBar = progressBar;
        this.detail = detail;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        AppSession.shownTokens.add(detail[3]);
        codeView.setText(row.pin);
        codeView.setVisibility(View.VISIBLE);
        showButton.setVisibility(View.INVISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(90);
        ((LoginFragment) adapter.host).setCountingDown(true);
        new ActionCountDownTimer(new OtpViewHolder(adapter, codeView, showButton, countdownText, progressBar, detail)).start();
    }
}
