package app.auth.ui;

/** How a token's codes are counted: by time period or by a counter. */
public enum TokenManager {
    TOTP(0),
    HOTP(1);

    public final int value;

    TokenManager(int value) {
        this.value = value;
    }

    public static TokenManager getEnum(Integer value) {
        for (TokenManager type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return null;
    }
}
