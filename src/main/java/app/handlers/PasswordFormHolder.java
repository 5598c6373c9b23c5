package app.handlers;

import hk.com.lanberel.ui.activity.ChangePasswordActivity;

/**
 * Carries the change-password screen, whose entered passwords the change request reads.
 */
public final class PasswordFormHolder {
    public final ChangePasswordActivity activity;

    public PasswordFormHolder(ChangePasswordActivity activity) {
        this.activity = activity;
    }
}
