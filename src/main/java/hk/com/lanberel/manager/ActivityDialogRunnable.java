package hk.com.lanberel.manager;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a prepared dialog on the activity's UI thread, unless the activity is finishing.
 */
public final class ActivityDialogRunnable implements Runnable {
    public final Activity activity;
    public final AlertDialog.Builder builder;
    public final int kind;

    public ActivityDialogRunnable(Activity activity, AlertDialog.Builder builder, int kind) {
        this.activity = activity;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }
}
