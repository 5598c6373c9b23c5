/*
 * Android input filter that limits how many digits may follow the decimal point and rejects a
 * second point. Returning null accepts the edit unchanged, and returning an empty string drops the
 * typed text.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class DecimalInputFilter implements InputFilter {
    public final int maxDecimals;

    public DecimalInputFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int length = dest.length();
        // position of the decimal point in the current text, or -1
        int dotIndex = 0;
        while (true) {
            if (dotIndex >= length) {
                dotIndex = -1;
                break;
            }
            if (dest.charAt(dotIndex) == '.') {
                break;
            }
            dotIndex++;
        }
        if (dotIndex >= 0) {
            if (source.equals(".")) {
                return "";
            }
            // Edits that end at or before the point are not limited by the decimal count.
            if (dend <= dotIndex) {
                return null;
            }
            // This counts the characters from the point to the end of the text. With maxDecimals
            // 2, "1.2" gives 3-1=2, so a second decimal digit is accepted; "1.23" gives 3, which
            // blocks further input after the point.
            if (length - dotIndex > this.maxDecimals) {
                return "";
            }
        }
        return null;
    }
}
