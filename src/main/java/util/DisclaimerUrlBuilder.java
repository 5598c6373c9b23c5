package util;

public final class DisclaimerUrlBuilder {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
