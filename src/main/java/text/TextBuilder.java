package text;

public final class TextBuilder {

    public static StringBuilder start(String s) {
        return new StringBuilder(s);
    }
}
