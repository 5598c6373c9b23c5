package androidx.emoji2.text;

import android.util.Log;

import app.fingerprint.events.ExceptionListener;

/**
 * Exception listener of the shared fingerprint helper. Kind 23: created when an activity resumes;
 * kind 24: created by a fingerprint check. Either way a failure of the sensor is only logged, and
 * the screen goes on without fingerprint.
 */
public final class FingerprintExceptionListener implements ExceptionListener {
    public static final String TAG = "Fingerprint";

    public final int kind;

    public FingerprintExceptionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onException(Throwable exception) {
        switch (kind) {
            case 23:
                Log.w(TAG, "fingerprint helper failed on resume", exception);
                break;
            default:
                Log.w(TAG, "fingerprint check failed", exception);
                break;
        }
    }
}
