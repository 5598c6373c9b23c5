/*
 * Builds hex-encoded auth codes for two web services. Three values are joined with '|', padded
 * with spaces to the 8-byte cipher block, encrypted with Blowfish under a key taken from the user
 * settings, and hex-encoded. The first code combines the connection's site id, a '*' and the
 * current UTC time. The second combines a quote-meter site code, one element of the encrypted user
 * info and a quote-meter time string. An encryption failure yields null, and a failure caught in
 * buildAuthCode yields an empty string.
 */
package app.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.dispatch.ClientSession;
import hk.com.lanberel.manager.LanguageManager;

public final class WebServiceAuth {
    public static final WebServiceAuth INSTANCE = new WebServiceAuth();

    public static byte[] encryptBlowfish(String key, byte[] input) {
        byte[] encrypted;
        try {
            // With NoPadding, the input length must be a multiple of 8, which buildAuthCode
            // provides. Otherwise doFinal throws, and the method returns null after printing the
            // stack trace.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.getClass().toString();
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            encrypted = cipher.doFinal(input);
        } catch (Throwable th) {
            th.printStackTrace();
            encrypted = null;
        }
        return encrypted;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, high nibble first. Masking keeps the
            // index in 0 to 15 despite sign extension; for example, byte -1 gives 240>>4=15 and
            // 15, which is "ff".
            sb.append("0123456789abcdef".charAt((b & 240) >> 4));
            sb.append("0123456789abcdef".charAt(b & 15));
        }
        return sb.toString();
    }

    public static String buildAuthCode(String first, String second, String third, String key) {
        try {
            String plain = first + "|" + second + "|" + third;
            // pad with spaces to the next multiple of the 8-byte cipher block
            for (int length = 8 - (plain.length() % 8); length > 0; length--) {
                plain = plain + ' ';
            }
            return toHex(encryptBlowfish(key, plain.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final String getLanberelWebServiceAuthCode() {
        String siteId = "SampleBroker";
        try {
            // If the session setting cannot be read, the fixed default site id set above is kept.
            siteId = ClientSession.INSTANCE.getConnectionSessionSetting().SiteID;
        } catch (Throwable ignored) {
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        // The timestamp uses UTC and a fixed English locale, so it does not depend on the device's
        // time zone or locale.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateTime = dateFormat.format(new Date());
        String encryptionKey = "";
        try {
            encryptionKey = ClientSession.INSTANCE.getUserSetting().LanberelSHKWSEncryptionKey();
        } catch (Throwable ignored) {
        }
        return buildAuthCode(siteId, "*", dateTime, encryptionKey);
    }

    public final String getLanberelWebServiceLanguage() {
        return LanguageManager.INSTANCE.getXMLMessageLanguageKey();
    }

    public final String getNVQuoteWebServiceAuthCode() {
        String userInfo;
        ClientSession clientSession = ClientSession.INSTANCE;
        String quoteMeterSiteCode = clientSession.getUserSetting().QuoteMeterSiteCode;
        try {
            // Takes element 3 of the encrypted user info. Any failure, including an array with
            // fewer than four elements, falls back to an empty string.
            userInfo = clientSession.getEncryptUserInfo("HKEX")[3];
        } catch (Throwable ignored) {
            userInfo = "";
        }
        return buildAuthCode(quoteMeterSiteCode, userInfo, clientSession.getUserSetting().QuoteMeterDateTime(), clientSession.getUserSetting().QuoteMeterSecretKey);
    }
}
