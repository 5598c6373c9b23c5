package dispatch;

/**
 * One level of a bid/ask queue: broker, price and volume as sent by the price feed.
 */
public final class QuoteEntry {
    public final String broker;
    public final String price;
    public final String volume;

    public QuoteEntry(String broker, String price, String volume) {
        this.broker = broker;
        this.price = price;
        this.volume = volume;
    }
}
