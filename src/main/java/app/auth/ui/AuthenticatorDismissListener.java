/*
 * Clears the authenticator activity's dialogShowing flag whenever the dialog this listener is
 * registered on is dismissed, whatever caused the dismissal.
 */
package app.auth.ui;

import android.content.DialogInterface;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

public final class AuthenticatorDismissListener implements DialogInterface.OnDismissListener {
    public final AuthenticatorActivity authenticator;

    public AuthenticatorDismissListener(AuthenticatorActivity authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        authenticator.dialogShowing = false;
    }
}
