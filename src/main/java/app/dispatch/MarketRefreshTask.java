package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import app.market.ActionRunnable;

/** Refreshes a market-info page on the main thread (app.market.ActionRunnable kind 9). */
public final class MarketRefreshTask implements Runnable {
    public final Object target;

    public MarketRefreshTask(Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, 9));
    }
}
