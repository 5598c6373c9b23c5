/*
 * Keeps one progress dialog for the chart screens: show replaces any dialog already up, and
 * dismiss closes it and forgets it.
 */
package app.chart.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import hk.com.lanberel.istar.trade.R;

/**
 * The one loading indicator of the chart screens.
 */
public final class LoadingDialog {
    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        // Closes an earlier dialog first, so repeated calls to show do not stack indicators.
        dismiss();
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage(context.getString(R.string.loading));
        // Not cancelable, so it stays up until dismiss is called.
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second dismiss does nothing.
        this.dialog = null;
    }
}
