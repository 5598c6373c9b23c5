package app.common;

import java.text.DecimalFormat;

import format.NumberFormatter;

/**
 * Formatting of prices and market values.
 */
public final class PriceFormatter {

    /** Prices are shown with three decimals. */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.000");

    private PriceFormatter() {
    }

    /** The price with three decimals, e.g. 12.5 gives "12.500". */
    public static String formatPrice(double price) {
        return decimalFormat.format(price);
    }

    /** The market value grouped without decimals, e.g. 12500000.0 gives "12,500,000". */
    public static String formatMarketValue(double value) {
        return new DecimalFormat("#,##0").format(value);
    }

    /** Rounded half up to two decimals. */
    public static double round(double value) {
        return NumberFormatter.roundTo2(value);
    }
}
