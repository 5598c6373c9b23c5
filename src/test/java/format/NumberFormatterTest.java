/*
 * Checks NumberFormatter's parsing and display rules as input and output pairs: unreadable or
 * missing text falls back to zero, and formatted text gains thousands grouping, fixed decimals or
 * a sign.
 */
package format;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {

    @Test
    public void badOrEmptyNumberTextParsesAsZeroAndGroupedTextParses() throws Exception {
        assertEquals(0, NumberFormatter.parseDouble(null), 0);
        assertEquals(0, NumberFormatter.parseDouble(""), 0);
        assertEquals(0, NumberFormatter.parseDouble("--"), 0);
        assertEquals(1234.5, NumberFormatter.parseDouble(" 1,234.5 "), 1e-9);
        assertEquals(12000, NumberFormatter.parseInt("12,000"));
        // parseInt truncates the fraction rather than rounding it, so 12.7 gives 12.
        assertEquals(12, NumberFormatter.parseInt("12.7"));
        assertEquals(0, NumberFormatter.parseInt("N/A"));
        assertEquals(0, NumberFormatter.readNumber("last", new JSONObject("{\"high\":\"3\"}")), 0);
        assertEquals(3.5, NumberFormatter.readNumber("last", new JSONObject("{\"last\":\"3.5\"}")), 0);
    }

    @Test
    public void amountsAreGroupedAndTypedTextIsCleaned() {
        assertEquals("2,500.123", NumberFormatter.format(3, "2500.12345"));
        assertEquals("-1,234", NumberFormatter.format(3, "-1234"));
        assertEquals("abc", NumberFormatter.format(3, "abc"));
        assertEquals("1,234.50", NumberFormatter.formatAmount("1234.5"));
        assertEquals("n/a", NumberFormatter.formatAmount("n/a"));
        // Letters are dropped and the fraction is cut to 3 places, not rounded: 3456 becomes 345
        // where rounding would give 346, and the part after the second dot is lost.
        assertEquals("12.345", NumberFormatter.formatPrice(3, "1a2.3456.7"));
        assertEquals("12,000", NumberFormatter.formatQuantity("12000x"));
        assertEquals("-", NumberFormatter.formatText(" "));
        assertEquals("+1.25", NumberFormatter.formatSigned(1.25));
        assertEquals("-0.5", NumberFormatter.formatSigned(-0.5));
        assertEquals("-3.10", NumberFormatter.formatPercent(-3.1));
        // 1.005 is stored in binary just below 1.005, so rounding 1.005 × 100 naively gives 100
        // and 1.0. The expected 1.01 pins half-up rounding of the decimal value.
        assertEquals(1.01, NumberFormatter.roundTo2(1.005), 0);
    }
}
