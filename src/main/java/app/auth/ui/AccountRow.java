package app.auth.ui;

/**
 * An OTP account row: the account name its code is computed for, its id, and whether the shown
 * code must be refreshed before use.
 */
public class AccountRow {
    public String name;
    public String id;
    public boolean needsRefresh;
    /** Set when the row changed since it was last drawn. */
    public boolean dataModified;
}
