package util;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text checks, stack traces and the software token's AES payload decryption.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Neither null nor "". */
    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Null, "" or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * AES (ECB, PKCS5 padding) over the data with the key bytes; mode is a Cipher mode,
     * 2 = Cipher.DECRYPT_MODE.
     */
    public static byte[] decrypt(byte[] data, byte[] key, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** The throwable's stack trace as text. */
    public static String stackTraceOf(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
