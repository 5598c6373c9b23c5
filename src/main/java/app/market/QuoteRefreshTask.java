package app.market;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Periodic refresh of a quote page: each run refreshes the fragment on the main thread
 * (action 1).
 */
public final class QuoteRefreshTask extends TimerTask {
    public final QuoteFragment fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QuoteRefreshTask(QuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.mainHandler.post(new ActionRunnable(this, 1));
    }
}
