package app.identify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import app.fingerprint.core.FingerprintIdentifier;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Result of a fingerprint check started by {@code ExtendedActivity.checkFingerprint}. A match is
 * announced by a broadcast whose action depends on the type; a failed check closes the
 * fingerprint dialog.
 */
public final class IdentifyCallback implements FingerprintIdentifier.IdentifyListener {
    /** Broadcast actions by type: unlock, delete a user, re-register the passcode, get the passcode. */
    public static final String[] ACTIONS = {
            "receive_fingerprint",
            "receive_fingerprint_delete",
            "receive_fingerprint_re_register",
            "receive_fingerprint_get_passcode"
    };

    public final Activity activity;
    public final int type;
    public final Context context;

    public IdentifyCallback(Activity activity, int type, Context context) {
        this.activity = activity;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onSucceed() {
        dismissDialog();
        Intent intent = new Intent(ACTIONS[type]);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The sensor keeps listening; the dialog stays up for the next try. */
    @Override
    public void onNotMatch(int availableTimes) {
    }

    @Override
    public void onFailed(boolean isDeviceLocked) {
        dismissDialog();
    }

    public void dismissDialog() {
        if (activity instanceof ExtendedActivity) {
            Dialog dialog = ((ExtendedActivity) activity).fingerprintDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
