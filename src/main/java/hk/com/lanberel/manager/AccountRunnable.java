package hk.com.lanberel.manager;

import app.callbacks.MultiCallback;

/**
 * Hands an account status outcome to the status listener on the main thread. Kind 1 is a status
 * read with the session, 2 one read without it; 0 (request failed) and 3 (bad reply) report a
 * failure.
 */
public final class AccountRunnable implements Runnable {
    public final MultiCallback callback;
    public final String status;
    public final int kind;

    public AccountRunnable(MultiCallback callback, int kind) {
        this(callback, null, kind);
    }

    public AccountRunnable(MultiCallback callback, String status, int kind) {
        this.callback = callback;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        AccountStatus accountStatus = (AccountStatus) callback.target;
        if (accountStatus.listener == null)
            return;
        switch (kind) {
            case 1:
                accountStatus.listener.onAccountStatus(status, true);
                return;
            case 2:
                accountStatus.listener.onAccountStatus(status, false);
                return;
            default:
                accountStatus.listener.onAccountStatusFailed();
        }
    }
}
