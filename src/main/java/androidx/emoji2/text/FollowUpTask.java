package androidx.emoji2.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dispatch.ActionRunnable;
import app.dispatch.ApiHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;

/**
 * Delayed follow-up task without captured state; it works on the application and the activity
 * in front. 8 reloads the IPO lists after a cancel, 10 retries the old chart until it has a size,
 * 13 asks the market pages to reload after a switch to the Market tab, 14 and 15 put the soft
 * keyboard away once the new page is in front.
 */
public final class FollowUpTask implements Runnable {
    public final int kind;

    public FollowUpTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                ApiHelper.requestIpoMasters();
                ApiHelper.requestClientIpos();
                return;
            case 10: {
                Activity activity = ExtendedApplication.currentActivity;
                if (!(activity instanceof CNMarketDetailActivity) || activity.isFinishing()) {
                    return;
                }
                CNMarketDetailActivity detailActivity = (CNMarketDetailActivity) activity;
                if (detailActivity.chartView.getWidth() > 0 && detailActivity.chartView.getHeight() > 0) {
                    new ActionRunnable(detailActivity, 5).run();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(this, 2000L);
                }
                return;
            }
            case 13:
                ExtendedApplication.appContext.sendBroadcast(new Intent("ForceReload"));
                return;
            case 14:
            case 15: {
                Activity activity = ExtendedApplication.currentActivity;
                if (activity == null) {
                    return;
                }
                View focus = activity.getWindow().getDecorView();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                return;
            }
            default:
                return;
        }
    }
}
