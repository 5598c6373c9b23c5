package app.auth.ui;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

/** Clears a counter-based code of an authenticator row once it has been shown long enough. */
public final class RegistrationPinCallback {
    public final AuthenticatorActivity fragment;
    public final PinEntry pinEntry;

    public RegistrationPinCallback(AuthenticatorActivity fragment, PinEntry pinEntry) {
        this.fragment = fragment;
        this.pinEntry = pinEntry;
    }
}
