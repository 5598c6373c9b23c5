package codes;

/**
 * Identifies the product a chart shows: a market id with a numeric product code, or a symbol
 * with code 0 for markets that use symbols.
 */
public final class CodeInfo {
    public final String code;
    public final int number;

    public CodeInfo(String code, int number) {
        this.code = code;
        this.number = number;
    }

    public String getCode() {
        return code;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return number == 0 ? code : code + "." + number;
    }
}
