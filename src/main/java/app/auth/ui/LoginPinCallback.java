package app.auth.ui;

/** Clears a counter-based code on the login list once it has been shown long enough. */
public final class LoginPinCallback {
    public final LoginFragment fragment;
    public final TokenEntry pinEntry;

    public LoginPinCallback(LoginFragment fragment, TokenEntry pinEntry) {
        this.fragment = fragment;
        this.pinEntry = pinEntry;
    }
}
