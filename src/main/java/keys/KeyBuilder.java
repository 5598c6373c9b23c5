package keys;

import android.widget.TextView;

/**
 * Joins parts into one string, the way keys, labels and messages are built.
 */
public final class KeyBuilder {

    private KeyBuilder() {
    }

    /** The parts joined as text, e.g. ("00700", " - ", "TENCENT") gives "00700 - TENCENT". */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** A builder that starts with the parts joined, for callers that append more. */
    public static StringBuilder builderOf(Object... parts) {
        return new StringBuilder(concat(parts));
    }

    /** Shows the three parts joined in the view. */
    public static void setJoinedText(Object first, Object second, Object third, TextView view) {
        view.setText(concat(first, second, third));
    }
}
