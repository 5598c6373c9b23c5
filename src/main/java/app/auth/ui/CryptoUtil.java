package app.auth.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption of the secrets the registration page hands over, and the time-based passcode shown
 * for fingerprint login.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * AES-256/CBC/PKCS5 decryption of Base64 text whose first 16 bytes are the IV; the key is the
     * SHA-256 of the key text.
     */
    public static String decrypt(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8");
    }

    /**
     * The six-digit passcode for the current 30-second period: HMAC-SHA1 (RFC 6238 truncation)
     * of the period keyed with the stored passcode under the key and the account number.
     */
    public static String buildDisplayText(Context context, String key, String account) {
        String secret = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "") + account;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            long period = System.currentTimeMillis() / 30000L;
            byte[] counter = new byte[8];
            for (int i = 7; i >= 0; i--) {
                counter[i] = (byte) (period & 0xFF);
                period >>= 8;
            }
            byte[] hash = mac.doFinal(counter);
            int offset = hash[hash.length - 1] & 0x0F;
            int code = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                    | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
            return String.format("%06d", code % 1000000);
        } catch (Exception e) {
            return "";
        }
    }
}
