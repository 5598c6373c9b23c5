/*
 * Checks PriceCalculator's price steps by exchange and by spread table code, how stepping across a
 * band bound behaves in doubles, which order types carry a price, and how product codes are
 * normalised.
 */
package pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PriceCalculatorTest {

    /**
     * Tolerance for comparing steps and prices computed in doubles.
     */
    private static final double EPS = 1e-9;

    @Test
    public void hkexSpreadTablesStepsChangeAtBandBounds() {
        // A bound belongs to the band below it: up from 10.00 is 10.02, down from 10.00 is 9.99.
        assertEquals(0.005, PriceCalculator.tickUp("HKEX", 0.25), EPS);
        // 0.25 is a bound, so up uses the band above, 0.005, and down the band below, 0.001.
        assertEquals(0.001, PriceCalculator.tickDown("HKEX", 0.25), EPS);
        assertEquals(0.02, PriceCalculator.tickUp("HKEX", 10.0), EPS);
        assertEquals(0.01, PriceCalculator.tickDown("HKEX", 10.0), EPS);
        assertEquals(0.5, PriceCalculator.tickUp("HKEX", 999.5), EPS);
        assertEquals(5, PriceCalculator.tickUp("HKEX", 5000), EPS);
        // Spread table code 01 is table A too; mainland and US markets step by 0.01.
        assertEquals(0.05, PriceCalculator.tickDownBySpreadTable("01", 100.0), EPS);
        assertEquals(0.1, PriceCalculator.tickUpBySpreadTable("01", 100.0), EPS);
        assertEquals(0.01, PriceCalculator.tickUp("SHA", 150.0), EPS);
        assertEquals(0.01, PriceCalculator.tickDown("US", 3.0), EPS);
        // Table B (code 03) is the finer one.
        assertEquals(0.002, PriceCalculator.tickUpBySpreadTable("03", 1.0), EPS);
        assertEquals(0.001, PriceCalculator.tickDownBySpreadTable("03", 1.0), EPS);
        assertEquals(0.005, PriceCalculator.tickUpBySpreadTable("03", 5.0), EPS);
        assertEquals(0.01, PriceCalculator.tickUpBySpreadTable("03", 10.0), EPS);
        // At 10.0 table B steps up by 0.01 and down by the finer 0.005.
        assertEquals(0.005, PriceCalculator.tickDownBySpreadTable("03", 10.0), EPS);
    }

    @Test
    public void aQueueLadderSteppedInDoublesCrossesBandBoundsExactly() {
        // The depth ladder subtracts step after step; 10.10 less five 0.02 steps is 10.000000000000002.
        double price = 10.10;
        for (int i = 0; i < 5; i++) {
            price -= PriceCalculator.tickDownBySpreadTable("01", price);
        }
        // The sixth step starts just above 10.00. Only a 0.01 step, the one used at the bound,
        // gives 9.99, while a 0.02 step would give 9.98, so a price within rounding of a bound
        // must count as on it.
        price -= PriceCalculator.tickDownBySpreadTable("01", price);
        assertEquals(9.99, price, EPS);
    }

    @Test
    public void onlyAuctionAndMarketOrdersCarryNoPrice() {
        assertTrue(PriceCalculator.isPriceOrderType("L"));
        assertTrue(PriceCalculator.isPriceOrderType("EL"));
        assertFalse(PriceCalculator.isPriceOrderType("AO"));
        assertFalse(PriceCalculator.isPriceOrderType("MO"));
        // A null type counts as carrying no price rather than failing.
        assertFalse(PriceCalculator.isPriceOrderType(null));
    }

    @Test
    public void hongKongCodesArePaddedToFiveDigits() {
        // Codes are trimmed and, on HKEX or with no exchange, zero-padded to five digits. Other
        // markets keep them as given, and null gives an empty string.
        assertEquals("00700", PriceCalculator.normalizeProductCode(" 700 ", "HKEX"));
        assertEquals("00005", PriceCalculator.normalizeProductCode("5", null));
        assertEquals("600000", PriceCalculator.normalizeProductCode("600000", "SHA"));
        assertEquals("AAPL", PriceCalculator.normalizeProductCode("AAPL", "US"));
        assertEquals("", PriceCalculator.normalizeProductCode(null, "HKEX"));
    }
}
