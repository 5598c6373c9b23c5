package app.handlers;

import android.content.DialogInterface;

import hk.com.lanberel.ui.activity.SplashActivity;

/**
 * Buttons of the splash screen's "permission needed" dialog. Kinds 0 and 2 (No) close the app;
 * kinds 1 and 3 (OK) ask again for the permission, with request code 10 or 11 so the answer
 * returns to the same branch of onRequestPermissionsResult.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final String permission;
    public final int kind;

    public DialogButtonListener(SplashActivity activity, String permission, int kind) {
        this.activity = activity;
        this.permission = permission;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (kind) {
            case 1:
                activity.requestPermissions(new String[]{permission}, 10);
                break;
            case 3:
                activity.requestPermissions(new String[]{permission}, 11);
                break;
            default:
                activity.finish();
                break;
        }
    }
}
