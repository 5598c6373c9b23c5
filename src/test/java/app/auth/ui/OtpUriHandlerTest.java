/*
 * Checks OtpUriHandler.computePin against standard HOTP and TOTP test vectors. It also checks the
 * period and digit count stored from a totp URI, the fragment's own clock-based code, and which
 * URIs saveUri refuses. The secret is passed Base32-encoded, as the URIs carry it.
 */
package app.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** The codes against RFC 4226 (HOTP) and RFC 6238 (TOTP, SHA-1) test vectors, secret "12345678901234567890". */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.auth.ui")   // LoginFragment reads Robolectric's clock
public class OtpUriHandlerTest {
    static final String SECRET = Base32Encoder.encode("12345678901234567890".getBytes(StandardCharsets.US_ASCII));

    @Test
    public void hotpCodesMatchRfc4226() throws Exception {
        // Pins the encoding first, so a later mismatch points at computePin rather than at the
        // secret.
        assertEquals("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ", SECRET);
        String[] expected = {"755224", "287082", "359152", "969429", "338314", "254676", "287922", "162583", "399871", "520489"};
        for (int counter = 0; counter < expected.length; counter++) {
            // For HOTP the counter itself is the moving factor, so counter 0 must give 755224.
            assertEquals(expected[counter], OtpUriHandler.computePin(SECRET, counter, 6));
        }
    }

    @Test
    public void totpCodesMatchRfc6238ForTheStoredPeriodAndDigits() throws Exception {
        LoginFragment fragment = new LoginFragment();
        fragment.timeCorrection = new TimeCorrectionPrefs(RuntimeEnvironment.getApplication());
        fragment.addAccountFromUri(RuntimeEnvironment.getApplication(),
                Uri.parse("otpauth://totp/a&&b&&c&&d&&e?secret=" + SECRET + "&digits=8&period=30"));
        // Times are Unix seconds, and each is divided by the stored period. For example, 59 / 30 =
        // step 1, whose 8-digit code 94287082 ends in 287082, the HOTP code for counter 1.
        long[] times = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[] expected = {"94287082", "07081804", "14050471", "89005924", "69279037", "65353130"};
        for (int i = 0; i < times.length; i++) {
            assertEquals(expected[i], OtpUriHandler.computePin(SECRET, times[i] / fragment.accountDb.getPeriod("a&&b&&c&&d&&e"),
                    fragment.accountDb.getDigits("a&&b&&c&&d&&e")));
        }
        // Moves the shadow clock to 2000000000000 ms (2000000000 s), so the fragment's own
        // computePin, which reads that clock and the stored settings, must match the fifth vector.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000000000000L - ShadowSystem.currentTimeMillis()));
        assertEquals("69279037", fragment.computePin("a&&b&&c&&d&&e"));
        // a 60-second period halves the step count; 6 digits keep the low six of the 8-digit code
        assertEquals(OtpUriHandler.computePin(SECRET, 1111111109L / 60, 6),
                OtpUriHandler.computePin(SECRET, 1111111109L / 60, 8).substring(2));
    }

    @Test
    public void uriWithoutSecretOrOfAnotherSchemeIsNotStored() {
        AccountDb db = new AccountDb(RuntimeEnvironment.getApplication());
        OtpUriHandler handler = new OtpUriHandler(null, db);
        // A URI without a secret and one whose scheme is not otpauth both give null; a valid URI
        // gives its account name.
        assertNull(handler.saveUri(Uri.parse("otpauth://totp/x?digits=6")));
        assertNull(handler.saveUri(Uri.parse("http://totp/x?secret=" + SECRET)));
        assertEquals("y", handler.saveUri(Uri.parse("otpauth://hotp/y?secret=" + SECRET + "&counter=4")));
        assertEquals(OtpType.HOTP, db.getType("y"));
        // The hotp URI names no digits or period, so these are the stored defaults: 6 digits and
        // 30 seconds.
        assertEquals(6, db.getDigits("y"));
        assertEquals(30, db.getPeriod("y"));
    }
}
