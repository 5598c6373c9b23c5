package app.marketinfo;

import android.app.Dialog;

/**
 * Closes the market-info progress dialog on the UI thread: kind 1 dismisses it once its result
 * has been shown; any other kind cancels it.
 */
public final class DialogDismisser implements Runnable {
    public final MarketInfoManager manager;
    public final int kind;

    public DialogDismisser(MarketInfoManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        Dialog dialog = this.manager.progressDialog;
        if (dialog == null) {
            return;
        }
        if (this.kind == 1) {
            dialog.dismiss();
        } else {
            dialog.cancel();
        }
        this.manager.progressDialog = null;
    }
}
