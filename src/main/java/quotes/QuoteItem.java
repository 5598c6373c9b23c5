package quotes;

/**
 * One intraday chart point: the price in thousandths and the turnover of that time slot.
 */
public class QuoteItem {
    private long newPrice;
    private long total;

    public long getNewPrice() {
        return this.newPrice;
    }

    public void setNewPrice(long newPrice) {
        this.newPrice = newPrice;
    }

    public long getTotal() {
        return this.total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
