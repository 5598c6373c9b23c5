package app.auth.ui;

/** Marks an account row as changed so the account list redraws it (TaskRunnable kind 13). */
public final class AccountRefreshListener {
    public final PinEntry account;

    public AccountRefreshListener(PinEntry account) {
        this.account = account;
    }
}
