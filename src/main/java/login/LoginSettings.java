/*
 * Process-wide singleton holding the old, new and confirmed passwords of a password change, plus
 * e2ee session values that have getters only. Callers set the plain passwords and then call
 * encryptPasswords, which overwrites the fields with RSA ciphertext. After that, the password
 * getters return Base64 ciphertext instead of plain text.
 */
package login;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The passwords of a pending password change and the end-to-end encryption values the server
 * sent for it.
 */
public final class LoginSettings {

    private static final LoginSettings instance = new LoginSettings();

    /**
     * Fields start as empty strings rather than null, so the getters return null only if a setter
     * was given null.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmNewPassword = "";
    private String e2ee_sid = "";
    private String public_key = "";
    private String random_code = "";
    private String secondOTPBackpress = "";

    private LoginSettings() {
    }

    public static LoginSettings getInstance() {
        return instance;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getConfirmNewPassword() {
        return confirmNewPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setConfirmNewPassword(String confirmNewPassword) {
        this.confirmNewPassword = confirmNewPassword;
    }

    public String getE2ee_sid() {
        return e2ee_sid;
    }

    public String getPublic_key() {
        return public_key;
    }

    public String getRandom_code() {
        return random_code;
    }

    public void setSecondOTPBackpress(String secondOTPBackpress) {
        this.secondOTPBackpress = secondOTPBackpress;
    }

    /**
     * Replaces the old and new passwords by their RSA encryption under the server's public key
     * (Base64 X.509), each prefixed with the random code. Without a public key they stay plain.
     */
    public void encryptPasswords(String sid, String publicKey, String randomCode, String confirmPassword) {
        // A null or empty key leaves all three password fields unchanged, in plain text.
        if (publicKey == null || publicKey.isEmpty()) {
            return;
        }
        try {
            // The key is Base64 DER in X.509 SubjectPublicKeyInfo form; a malformed key throws
            // before any field is changed.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            // Each value is prefixed with randomCode before encryption. confirmNewPassword is
            // built from the confirmPassword argument, not from the stored field.
            oldPassword = encrypt(key, randomCode + oldPassword);
            newPassword = encrypt(key, randomCode + newPassword);
            confirmNewPassword = encrypt(key, randomCode + confirmPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String encrypt(PublicKey key, String text) throws Exception {
        // PKCS#1 v1.5 padding limits each plaintext to the key size in bytes minus 11, for example
        // 245 bytes for a 2048-bit key; longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
