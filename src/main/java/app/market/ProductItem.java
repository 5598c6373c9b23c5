package app.market;

/**
 * A product search result row: code, name and exchange. toString is the row text.
 */
public final class ProductItem {
    public final String productCode;
    public final String name;
    public final String exchangeCode;

    public ProductItem(String productCode, String name, String exchangeCode) {
        this.productCode = productCode;
        this.name = name;
        this.exchangeCode = exchangeCode;
    }

    @Override
    public String toString() {
        return this.productCode + "  " + this.name + "  (" + this.exchangeCode + ")";
    }
}
