/*
 * Starts one of two screens from the authenticator activity when a menu view is clicked, with the
 * screen chosen by the mode fixed at construction. Mode 0 opens the password introduction screen,
 * and any other mode opens the screen for adding another account.
 */
package app.auth.ui;

import android.content.Intent;
import android.view.View;

import hk.com.lanberel.LanberelAuthenticator.AddOtherAccountActivity;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.LanberelAuthenticator.howitworks.IntroEnterPasswordActivity;

import core.AppContext;

public final class AuthMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final AuthenticatorActivity authenticator;

    public AuthMenuClickListener(AuthenticatorActivity activity, int mode) {
        this.mode = mode;
        this.authenticator = activity;
    }

    @Override
    public final void onClick(View view) {

        AuthenticatorActivity authenticator = this.authenticator;
        // Each case returns right after starting its activity, so one click launches exactly one
        // screen.
        switch (mode) {
            case 0:
            {

                authenticator.startActivity(new Intent(authenticator, IntroEnterPasswordActivity.class));
                return;
                
            }
            default:
            {
                AppContext.getOptionalFeatures();
                authenticator.startActivity(new Intent(authenticator, AddOtherAccountActivity.class));
                return;
            }
        }

    }

}
