package app.auth.ui;

/** Clears a counter-based code of a list row once it has been shown long enough. */
public final class RegistrationPinCallback {
    public final LoginFragment fragment;
    public final TokenEntry pinEntry;

    public RegistrationPinCallback(LoginFragment fragment, TokenEntry pinEntry) {
        this.fragment = fragment;
        this.pinEntry = pinEntry;
    }
}
