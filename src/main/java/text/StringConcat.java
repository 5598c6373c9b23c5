package text;

public final class StringConcat {

    public static String join(StringBuilder builder, String s) {
        return builder.append(s).toString();
    }
}
