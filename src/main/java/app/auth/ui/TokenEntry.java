package app.auth.ui;

/**
 * A row of the login fragment's token list. {@code userDetails} is the account string
 * "label&&site&&cacc&&accountId&&maskedCacc"; {@code pin} its current code.
 */
public final class TokenEntry extends UserHolder {
    public String userDetails;
    public String pin;
    public boolean nextOtpVisible;
    public boolean nextOtpEnabled = true;

    public TokenEntry(String user) {
        super(user);
        this.userDetails = user;
    }
}
