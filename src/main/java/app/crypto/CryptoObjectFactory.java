package app.crypto;

import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.Cipher;

/**
 * The crypto operation an authentication unlocks. A null cipher means a plain authentication.
 */
public final class CryptoObjectFactory {
    public final Cipher cipher;

    public CryptoObjectFactory(Cipher cipher) {
        this.cipher = cipher;
    }

    /** The framework object for this cipher, or null when there is none. */
    public FingerprintManager.CryptoObject toCryptoObject() {
        return cipher == null ? null : new FingerprintManager.CryptoObject(cipher);
    }
}
