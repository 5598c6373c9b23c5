package app.auth.ui;

/** A row of the authenticator list: the account ({@code name} = {@code user}) and its current code. */
public final class PinEntry extends AccountRow {
    public String pin;
    public String user;
    public boolean nextOtpVisible;
    public boolean nextOtpEnabled = true;

    public PinEntry(String user) {
        this.user = user;
        this.name = user;
        this.id = user;
    }
}
