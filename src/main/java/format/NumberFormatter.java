package format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONObject;

import hk.com.lanberel.ExtendedApplication;

/**
 * Parsing and formatting of the numbers shown on the trade and quote screens.
 */
public final class NumberFormatter {

    /** Grouped, two decimals, rounding down; callers create it on first use. */
    public static DecimalFormat truncatingFormat;

    /** Up to two decimals, rounding half up; callers create it on first use. */
    public static DecimalFormat twoDecimalFormat;

    private NumberFormatter() {
    }

    /** The number in the text, thousands separators allowed; 0 when it is empty or not a number. */
    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The whole number in the text, thousands separators allowed; 0 when it is empty or not a number. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return (int) parseDouble(text);
        }
    }

    /** The number under the key, 0 when it is missing or not a number. */
    public static double readNumber(String key, JSONObject object) {
        return parseDouble(object.optString(key, ""));
    }

    /** Grouped with two decimals, e.g. 1234.5 gives "1,234.50". */
    public static String formatAmount(double value) {
        return new DecimalFormat("#,##0.00").format(value);
    }

    /** Grouped with two decimals; text that is not a number is returned as it is. */
    public static String formatAmount(String value) {
        if (value == null) {
            return "";
        }
        try {
            return formatAmount(Double.parseDouble(value.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** Grouped with no more decimals than needed, e.g. 1200.0 gives "1,200". */
    public static String formatNumber(double value) {
        return new DecimalFormat("#,##0.####").format(value);
    }

    /** The amount multiplied by the factor, grouped with two decimals. */
    public static String formatScaled(String value, double factor) {
        return formatAmount(Double.parseDouble(value.replace(",", "").trim()) * factor);
    }

    /**
     * Groups the whole part of the number text and keeps at most the given count of decimals,
     * e.g. (3, "2500.00") gives "2,500.00".
     */
    public static String format(int maxDecimals, String value) {
        if (value == null) {
            return "";
        }
        String text = value.replace(",", "").trim();
        if (text.isEmpty()) {
            return text;
        }
        try {
            new BigDecimal(text);
        } catch (NumberFormatException e) {
            return value;
        }
        String sign = "";
        if (text.startsWith("-")) {
            sign = "-";
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        String whole = dot < 0 ? text : text.substring(0, dot);
        String fraction = dot < 0 ? null : text.substring(dot + 1);
        if (whole.isEmpty()) {
            whole = "0";
        }
        StringBuilder grouped = new StringBuilder(new DecimalFormat("#,##0").format(new BigDecimal(whole)));
        if (fraction != null && maxDecimals > 0) {
            grouped.append('.').append(fraction.length() > maxDecimals ? fraction.substring(0, maxDecimals) : fraction);
        }
        return sign + grouped;
    }

    /**
     * Cleans typed price text: digits and one decimal point, at most the given count of decimals,
     * no grouping. "12.3456" with 3 gives "12.345".
     */
    public static String formatPrice(int maxDecimals, String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int decimals = -1;
        for (char c : value.toCharArray()) {
            if (c == '.' && decimals < 0) {
                out.append(c);
                decimals = 0;
            } else if (Character.isDigit(c)) {
                if (decimals >= 0) {
                    if (decimals >= maxDecimals) {
                        continue;
                    }
                    decimals++;
                }
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Typed quantity text as a grouped whole number, e.g. "12000" gives "12,000". */
    public static String formatQuantity(String value) {
        if (value == null) {
            return "";
        }
        String digits = value.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return "";
        }
        return new DecimalFormat("#,##0").format(new BigDecimal(digits));
    }

    /** The quote text, or "-" when there is none. */
    public static String formatText(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "-";
        }
        return value;
    }

    /** The value with its sign and up to three decimals, e.g. "+1.25" or "-0.5"; zero gives "+0". */
    public static String formatSigned(double value) {
        String text = new DecimalFormat("0.###").format(Math.abs(value));
        if (text.equals("0")) {
            return "+0";
        }
        return (value < 0 ? "-" : "+") + text;
    }

    /** The percentage with its sign and two decimals, e.g. "+1.25". */
    public static String formatPercent(double value) {
        return (value < 0 ? "-" : "+") + new DecimalFormat("0.00").format(Math.abs(value));
    }

    /** The nominal price text with three decimals; text that is not a number is returned as it is. */
    public static String formatNominal(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new DecimalFormat("0.000").format(Double.parseDouble(value.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** Rounded half up to two decimals. */
    public static double roundTo2(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The number text with its whole part grouped, e.g. "12500.5" gives "12,500.5". */
    public static String withGrouping(String value) {
        return format(Integer.MAX_VALUE, value);
    }

    /** Index of the market in ExtendedApplication.marketCodes (the trade tabs), or -1 when it has none. */
    public static int marketIndexOf(String market) {
        return Arrays.asList(ExtendedApplication.marketCodes).indexOf(market);
    }
}
