package handlers;

import android.app.Activity;

/**
 * Carries the reset-password screen whose typed fields the reset request reads.
 */
public final class ResetPasswordHolder {
    public final Activity activity;

    public ResetPasswordHolder(Activity activity) {
        this.activity = activity;
    }
}
