package app.market;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Delayed search of a search dialog: once the typing pause has passed, it runs the dialog's
 * request on the main thread as action kind (2 product search for ConfirmDialogFactory, 3 and 13
 * client search for ClientSearchDialog, others product search for SearchDialogFragment).
 */
public final class DelayedSearchTask extends TimerTask {
    public final Object dialog;
    public final int kind;

    public DelayedSearchTask(Object dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, this.kind));
    }
}
