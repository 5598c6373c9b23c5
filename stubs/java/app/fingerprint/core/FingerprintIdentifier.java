// Stand-in for the fingerprint-identification library's identifier (see FingerprintHelper): one
// identification on the framework sensor, whose answers a test sets. Written from the app's calls.
package app.fingerprint.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.fingerprint.events.ExceptionListener;
import events.EventCallback;

/**
 * One fingerprint identification on the framework sensor. The caller resets the state (attempts,
 * callback, stopped), then starts it through {@link #manager}; each result is counted here and
 * reported to the callback.
 */
public final class FingerprintIdentifier {

    /** What the identification reports to its caller. */
    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);
    }

    public final Manager manager;
    public ExceptionListener exceptionListener;
    public IdentifyListener callback;
    public FingerprintManagerCompat.CryptoObject cryptoObject;
    public CancellationSignal cancelSignal;
    public int maxAttempts = 3;
    public int attempts;
    public boolean stopped;

    public FingerprintIdentifier(Context context, ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
        FingerprintManager fingerprintManager = null;
        try {
            if (isSupported()) {
                fingerprintManager = context.getSystemService(FingerprintManager.class);
            }
        } catch (Throwable e) {
            onException(e);
        }
        manager = new Manager(fingerprintManager);
    }

    /** The framework fingerprint API exists from Android 6.0 on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isHardwareEnable() {
        try {
            return manager.fingerprintManager != null && manager.fingerprintManager.isHardwareDetected();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            return manager.fingerprintManager != null && manager.fingerprintManager.hasEnrolledFingerprints();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    /** A sensor is present and at least one fingerprint is enrolled. */
    public boolean isEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public void onSucceed() {
        if (stopped) {
            return;
        }
        stop();
        if (callback != null) {
            callback.onSucceed();
        }
    }

    /** A finger that does not match uses up one attempt; the last one fails the identification. */
    public void onNotMatch() {
        if (stopped) {
            return;
        }
        attempts++;
        if (attempts >= maxAttempts) {
            onFailed(false);
            return;
        }
        if (callback != null) {
            callback.onNotMatch(maxAttempts - attempts);
        }
    }

    public void onFailed(boolean isDeviceLocked) {
        if (stopped) {
            return;
        }
        stop();
        if (callback != null) {
            callback.onFailed(isDeviceLocked);
        }
    }

    public void stop() {
        stopped = true;
        if (cancelSignal != null) {
            cancelSignal.cancel();
        }
    }

    public void onException(Throwable e) {
        if (exceptionListener != null) {
            exceptionListener.onException(e);
        }
    }

    /** Starts authentications on the framework sensor. */
    public static final class Manager {
        public final FingerprintManager fingerprintManager;

        public Manager(FingerprintManager fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
        }

        /** The sensor's answers go to the callback ({@code MultiCallback(identifier, 26)}). */
        public void authenticate(FingerprintManagerCompat.CryptoObject crypto, CancellationSignal cancelSignal, final EventCallback callback) {
            fingerprintManager.authenticate(crypto == null || crypto.getCipher() == null ? null
                            : new FingerprintManager.CryptoObject(crypto.getCipher()),
                    (android.os.CancellationSignal) cancelSignal.getCancellationSignalObject(), 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            callback.onAuthenticationSucceeded();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            callback.onAuthenticationFailed();
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            callback.onAuthenticationError(errorCode, errString);
                        }
                    }, null);
        }
    }
}
