package app.theme;

/**
 * Colours of the current theme used by the list screens.
 */
public final class ThemeColors {

    public static ThemeColors current = new ThemeColors();

    public int oddRowColor = 0xFFFFFFFF;
    public int evenRowColor = 0xFFF2F2F2;
    public int baseColor = 0xFFFFFFFF;
    public int textColor = 0xFF333333;
}
