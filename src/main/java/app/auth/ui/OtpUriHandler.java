/*
 * Turns otpauth URIs into stored accounts and computes their one-time codes. saveUri validates the
 * URI and writes the account through AccountDb.update. computePin decodes the Base32 secret with
 * decodeBase32, then applies HMAC-SHA1 with dynamic truncation to an 8-byte big-endian counter.
 */
package app.auth.ui;

import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Saves the accounts that {@code otpauth://totp|hotp/<name>?secret=&digits=&period=&counter=}
 * URIs describe, and computes their codes (RFC 4226 HOTP; TOTP is HOTP over the time step).
 */
public final class OtpUriHandler {
    public final AccountDb accountDb;
    public final LoginFragment fragment;

    public OtpUriHandler(LoginFragment fragment, AccountDb accountDb) {
        this.fragment = fragment;
        this.accountDb = accountDb;
    }

    public void refreshAccounts(boolean full) {
        fragment.updateList(full);
    }

    /** Stores the URI's account and returns its name, or null when the URI is not a token URI. */
    public String saveUri(Uri uri) {
        if (uri == null || !"otpauth".equals(uri.getScheme()) || uri.getPath() == null) {
            return null;
        }
        String name = uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath();
        String secret = uri.getQueryParameter("secret");
        if (name.isEmpty() || secret == null || secret.isEmpty()) {
            return null;
        }
        // Any authority other than hotp, including an unknown one, is stored as time-based.
        OtpType type = "hotp".equals(uri.getAuthority()) ? OtpType.HOTP : OtpType.TOTP;
        String counter = uri.getQueryParameter("counter");
        // Passing the name as oldName replaces an existing account of the same name instead of
        // adding a second row.
        accountDb.update(name, secret, name, type, counter == null ? 0 : Integer.valueOf(counter), null, null,
                parseInt(uri.getQueryParameter("period"), 30), parseInt(uri.getQueryParameter("digits"), 6));
        return name;
    }

    public static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The code of a Base32 secret for one counter value, zero-padded to {@code digits}. */
    public static String computePin(String secret, long counter, int digits) throws OtpGenerationException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(decodeBase32(secret), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // The low four bits of the last byte pick an offset from 0 to 15, so offset+3 stays
            // within the 20-byte SHA-1 hash. Masking the top bit keeps the value positive.
            int offset = hash[hash.length - 1] & 0xf;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // For six digits the modulus is 1000000, so a truncated value of 1284755224 gives
            // 755224. The format pads any leading zeros back.
            int code = binary % (int) Math.pow(10, digits);
            return String.format(Locale.US, "%0" + digits + "d", code);
        } catch (Exception e) {
            throw new OtpGenerationException("Cannot compute the code", e);
        }
    }

    public static byte[] decodeBase32(String secret) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        // Spaces, dashes and padding are dropped and case is ignored, so abcd-efgh reads like
        // ABCDEFGH.
        String s = secret.replace(" ", "").replace("-", "").replace("=", "").toUpperCase(Locale.US);
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0;
        int bits = 0;
        for (char c : s.toCharArray()) {
            int value = alphabet.indexOf(c);
            if (value < 0) {
                throw new IllegalArgumentException("Not Base32: " + c);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            // Each character adds 5 bits, and a byte is emitted once 8 bits are held. 16
            // characters give 80 bits and 10 bytes, matching the buffer size. Any leftover bits
            // under 8 are dropped.
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }
}
