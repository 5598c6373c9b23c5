package hk.com.lanberel.ui.fragment;

import android.os.CountDownTimer;

import app.dispatch.ApiHelper;

/**
 * Auto refresh of the CN trade page: the footer keeps the last-updated text with the seconds left
 * to the next refresh, and at the end the portfolio is asked for again. Mode 2 is the only mode.
 */
public final class RefreshCountDownTimer extends CountDownTimer {
    public final TradeDetailFragment fragment;
    public final String footerText;
    public final int mode;

    public RefreshCountDownTimer(TradeDetailFragment fragment, long millisInFuture, String footerText, int mode) {
        super(millisInFuture, 1000L);
        this.fragment = fragment;
        this.footerText = footerText;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (fragment.footerTextView != null) {
            fragment.footerTextView.setText(footerText + " (" + (millisUntilFinished / 1000) + ")");
        }
    }

    @Override
    public void onFinish() {
        if (fragment.footerTextView != null) {
            fragment.footerTextView.setText(footerText);
        }
        if (fragment.isResumed()) {
            ApiHelper.requestPortfolio();
        }
    }
}
