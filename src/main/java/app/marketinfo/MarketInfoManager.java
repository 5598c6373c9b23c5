package app.marketinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import hk.com.lanberel.istar.trade.R;

/**
 * Shared state of the market-info pages: the progress dialog shown while a rest_api_server
 * request is running. The page that gets the result dismisses it (DialogDismisser).
 */
public final class MarketInfoManager {
    private static final MarketInfoManager INSTANCE = new MarketInfoManager();

    public Dialog progressDialog;

    public static MarketInfoManager getInstance() {
        return INSTANCE;
    }

    public void showProgress(Context context) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setCancelable(true);
        dialog.show();
        this.progressDialog = dialog;
    }
}
