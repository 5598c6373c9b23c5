package hk.com.lanberel.ui.fragment;

import android.os.CountDownTimer;
import android.widget.ImageButton;

/**
 * Auto refresh of the portfolio page: when the interval has run out the page is refreshed as if
 * its refresh button had been pressed. Mode 0 is the only mode.
 */
public final class PortfolioRefreshTimer extends CountDownTimer {
    public final AccountPortfolioFragment fragment;
    public final ImageButton refreshButton;
    public final int mode;

    public PortfolioRefreshTimer(AccountPortfolioFragment fragment, long millisInFuture, ImageButton refreshButton, int mode) {
        super(millisInFuture, 1000L);
        this.fragment = fragment;
        this.refreshButton = refreshButton;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (fragment.isResumed() && refreshButton != null) {
            refreshButton.performClick();
        }
    }
}
