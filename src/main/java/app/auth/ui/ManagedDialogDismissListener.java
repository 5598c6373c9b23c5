package app.auth.ui;

import android.content.DialogInterface;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

/**
 * A listener class that removes dialogs from the list of currently managed
 * dialogs when they are dismissed.
 */
public final class ManagedDialogDismissListener implements DialogInterface.OnDismissListener {

    public final AuthenticatorActivity activity;
    public final int dialogId;

    public ManagedDialogDismissListener(AuthenticatorActivity activity, int id) {
        this.activity = activity;
        dialogId = id;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismiss, however the dialog closed. The managed dialog is dropped so
        // the next show rebuilds it, and the showing flag is cleared.
        activity.removeDialog(dialogId);
        activity.dialogShowing = false;
    }
}
