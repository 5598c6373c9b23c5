/*
 * Identifies one product to stream by exchange and product code; equality covers both codes, so
 * equal pairs count once in hash-based collections.
 */
package app.dispatch;

/** One product to stream prices for. */
public class QuoteSubscription {
    public final String exchangeCode;
    public final String productCode;

    public QuoteSubscription(String exchangeCode, String productCode) {
        this.exchangeCode = exchangeCode;
        this.productCode = productCode;
    }

    @Override
    public boolean equals(Object o) {
        // Both codes must be non-null, since equals and hashCode dereference them.
        return o instanceof QuoteSubscription && exchangeCode.equals(((QuoteSubscription) o).exchangeCode)
                && productCode.equals(((QuoteSubscription) o).productCode);
    }

    @Override
    public int hashCode() {
        return exchangeCode.hashCode() * 31 + productCode.hashCode();
    }
}
