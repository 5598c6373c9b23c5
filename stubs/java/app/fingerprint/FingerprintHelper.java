// Stands in for the fingerprint-identification library (FingerprintIdentify; not served by any
// registry) that the app names app.fingerprint.*. The sensor is a device: these classes hand the
// work to the framework FingerprintManager, whose answers a test sets (Robolectric's
// ShadowFingerprintManager). Written from the app's calls.
package app.fingerprint;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import app.fingerprint.core.FingerprintIdentifier;
import app.fingerprint.events.ExceptionListener;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Entry point to fingerprint identification, shared by all activities. Besides the identifier it
 * keeps a key in the Android key store that the system invalidates when a fingerprint is enrolled
 * or removed; that is how a change of the enrolled set is noticed.
 */
public final class FingerprintHelper {
    public static final String KEY_NAME = "fingerprint_enrollment_key";
    public static final String KEY_STORE = "AndroidKeyStore";

    public final Context context;
    public boolean supportAndroidL;
    public ExceptionListener exceptionListener;
    public FingerprintIdentifier identifier;

    public FingerprintHelper(Context context) {
        this.context = context;
    }

    /** Android L devices have no framework sensor API; the flag is kept for callers that ask. */
    public void setSupportAndroidL(boolean supportAndroidL) {
        this.supportAndroidL = supportAndroidL;
    }

    public void setExceptionListener(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public void init() {
        identifier = new FingerprintIdentifier(context, exceptionListener);
    }

    public boolean isFingerprintEnable() {
        return identifier != null && identifier.isEnable();
    }

    /**
     * True once after the enrolled fingerprints changed: the enrollment key can no longer be used.
     * The key is then made anew, so the same change is not reported twice.
     */
    public boolean isFingerprintChanged() {
        if (!isFingerprintEnable()) {
            return false;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_NAME, null);
            if (key == null) {
                createKey();
                return false;
            }
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC
                    + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            try {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return false;
            } catch (KeyPermanentlyInvalidatedException e) {
                keyStore.deleteEntry(KEY_NAME);
                createKey();
                return true;
            }
        } catch (Exception e) {
            if (exceptionListener != null) {
                exceptionListener.onException(e);
            }
            return false;
        }
    }

    public void createKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build());
        generator.generateKey();
    }
}
