package app.text;

import app.dispatch.ClientSession;

/**
 * String joins used for messages, keys and URLs.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /** The builder's text followed by the value and the suffix. */
    public static String concat(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * The prefix's text followed by the suffix, appended to the builder; used for intent extra
     * keys that start with the application's name.
     */
    public static String concat(Object prefix, StringBuilder builder, String suffix) {
        return builder.append(prefix).append(suffix).toString();
    }

    /** The text followed by the number, e.g. ("Negative time: ", -5) gives "Negative time: -5". */
    public static String concat(String text, long number) {
        return text + number;
    }

    /** The value as text; null stays null. */
    public static String format(Object value) {
        return value == null ? null : value.toString();
    }

    /** The logged-in client's account code, or null before login. */
    public static String readAccountId() {
        ClientSession session = ClientSession.INSTANCE;
        return session == null ? null : session.getClientAccCode();
    }
}
