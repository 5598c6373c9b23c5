package app.auth.ui;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

/** Clears a counter-based code of an authenticator row once it has been shown long enough. */
public final class AuthenticatorPinCallback {
    public final AuthenticatorActivity activity;
    public final PinEntry pinEntry;

    public AuthenticatorPinCallback(AuthenticatorActivity activity, PinEntry pinEntry) {
        this.activity = activity;
        this.pinEntry = pinEntry;
    }
}
