// Stands in for com.securepreferences.SecurePreferences (secure-preferences library, not served by
// any registry): shared preferences whose keys are hashed and whose values are AES-encrypted with a
// key derived from a password. Written from the app's calls (AppInfo.getUniqueId).
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedPreferences {
    private static final int IV_LENGTH = 16;

    private final SharedPreferences prefs;
    private final SecretKeySpec key;

    public EncryptedPreferences(Context context, String password, String prefFileName) {
        String name = prefFileName.endsWith(".xml") ? prefFileName.substring(0, prefFileName.length() - 4) : prefFileName;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        try {
            byte[] salt = sha256(context.getPackageName());
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
            byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            this.key = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored value of key, or defValue when there is none or it cannot be decrypted. */
    public String getString(String key, String defValue) {
        String stored = prefs.getString(hashKey(key), null);
        if (stored == null) {
            return defValue;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defValue;
        }
    }

    public SharedPreferences.Editor edit() {
        return new Editor(prefs.edit());
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hashKey(String key) {
        return Base64.encodeToString(sha256(key), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes every value encrypted, as its text, under the hashed key. */
    private final class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            if (value == null) {
                editor.remove(hashKey(key));
            } else {
                editor.putString(hashKey(key), encrypt(value));
            }
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            return putString(key, values == null ? null : String.join("\n", values));
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            return putString(key, Integer.toString(value));
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            return putString(key, Long.toString(value));
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            return putString(key, Float.toString(value));
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            return putString(key, Boolean.toString(value));
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(hashKey(key));
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
