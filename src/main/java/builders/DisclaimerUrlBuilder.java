package builders;

public final class DisclaimerUrlBuilder {

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
