package app.auth.ui;

/** How a token's codes are counted: by time period or by a counter. */
public enum OtpType {
    TOTP(0),
    HOTP(1);

    public final int value;

    OtpType(int value) {
        this.value = value;
    }

    public static OtpType getEnum(Integer value) {
        for (OtpType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return null;
    }
}
