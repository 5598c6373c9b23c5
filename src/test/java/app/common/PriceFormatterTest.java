/*
 * Checks PriceFormatter: prices keep three decimals, market values are rounded to whole units with
 * comma grouping, and round gives exactly two decimals.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceFormatterTest {

    @Test
    public void pricesShowThreeDecimalsAndMarketValuesAreGroupedWhole() {
        assertEquals("12.500", PriceFormatter.formatPrice(12.5));
        assertEquals("12,500,001", PriceFormatter.formatMarketValue(12500000.6));
        assertEquals(2.68, PriceFormatter.round(2.675), 0);
    }
}
