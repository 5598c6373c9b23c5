/*
 * Drawer logout button: a tap shows a confirmation dialog. OK goes to DialogClickListener kind 10,
 * which is given this listener. Cancel has no listener, so it only closes the dialog.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;

import app.auth.ui.DialogClickListener;

import hk.com.lanberel.istar.trade.R;

/**
 * Logout entry of the drawer: asks for confirmation; OK sends client_logout (DialogClickListener
 * kind 10).
 */
public final class LogoutDialogListener implements View.OnClickListener {

    public final Fragment fragment;

    public LogoutDialogListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Holo_Dialog)
                .setMessage(R.string.leftdrawer_logout_title_text)
                .setPositiveButton(R.string.alert_ok_title, new DialogClickListener(this, 10))
                .setNegativeButton(R.string.alert_cancel_title, null)
                .show();
    }
}
