package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import app.auth.ui.MultiActionClickListener;
import app.dispatch.ClientSession;

/**
 * Opens the managed client account list from an account setting row. The chosen code goes back to
 * the action bar's host through MultiActionClickListener kind 6.
 */
public final class AccountSettingClickListener implements View.OnClickListener {

    public final ActionBarFragment target;

    public AccountSettingClickListener(ActionBarFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        try {
            String[] codes = ClientSession.INSTANCE.getClientAuthResponse().managed_client_codes();
            AlertDialog.Builder builder = new AlertDialog.Builder(target.getActivity(), android.R.style.Theme_Holo_Dialog);
            builder.setItems(codes, new MultiActionClickListener(this, codes, 6));
            builder.show();
        } catch (Throwable t) {
        }
    }
}
