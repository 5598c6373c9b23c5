package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.dialog.ResetPasswordDialog;
import app.dispatch.ApiHelper;
import app.handlers.QueryDaysClickListener;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;

/**
 * Click listener whose kind selects the action; target is the screen it acts on. 3 closes the reset
 * password dialog, 13 and 14 refresh the portfolio and the account summary, 22 puts the order
 * product field into editing, 26 cancels the fingerprint dialog, 27 offers the query periods.
 */
public final class ScreenClickListener implements View.OnClickListener {
    /** Query periods in days, in the order of the picker: one week, one month, three months. */
    private static final String[] QUERY_DAYS = {"7", "30", "90"};

    public final Object target;
    public final int kind;

    public ScreenClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3: {
                ResetPasswordDialog dialog = (ResetPasswordDialog) target;
                dialog.resendTimer.cancel();
                dialog.dismiss();
                return;
            }
            case 13:
                // Sends the portfolio requests again, as on resume.
                ApiHelper.reconnect();
                return;
            case 14:
                ((AccountSummaryFragment) target).updateListAdapter();
                return;
            case 22: {
                EditText productField = ((OrderInputFragment) target).productSelectEditText;
                productField.requestFocus();
                productField.selectAll();
                InputMethodManager imm = (InputMethodManager) productField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(productField, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 26: {
                ExtendedActivity activity = (ExtendedActivity) target;
                if (ExtendedActivity.fingerprintHelper != null) {
                    ExtendedActivity.fingerprintHelper.identifier.stop();
                }
                if (activity.fingerprintDialog != null) {
                    activity.fingerprintDialog.dismiss();
                }
                return;
            }
            case 27: {
                CNTradeQueryDetailActivity activity = (CNTradeQueryDetailActivity) target;
                // The labels follow QueryDaysClickListener: index 0 is title2, 1 title1, 2 title3.
                String[] labels = {
                        activity.getString(R.string.CN_trade_query_conditon_title2),
                        activity.getString(R.string.CN_trade_query_conditon_title1),
                        activity.getString(R.string.CN_trade_query_conditon_title3)};
                int mode = "Cash".equals(activity.content) ? 0 : 1;
                new AlertDialog.Builder(activity)
                        .setItems(labels, new QueryDaysClickListener(this, QUERY_DAYS, mode))
                        .show();
                return;
            }
            default:
                return;
        }
    }
}
