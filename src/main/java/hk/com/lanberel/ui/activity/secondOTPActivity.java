package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;

import app.auth.ui.DialogClickListener;

import hk.com.lanberel.istar.trade.R;

/**
 * Password change required after the login's one-time password (OTPActivity). Same form as
 * firstLoginActivity; it runs ActionRunnable kind 17 (then 16) and leaves through
 * DialogClickListener kind 22.
 */
public class secondOTPActivity extends firstLoginActivity {

    @Override
    public int getSubmitKind() {
        return 17;
    }

    @Override
    public int getBackKind() {
        return 22;
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog)
                .setMessage(R.string.firstlogin_leave_confirm)
                .setPositiveButton(R.string.alert_yes_title, new DialogClickListener(this, 22))
                .setNegativeButton(R.string.alert_no_title, null)
                .show();
    }
}
