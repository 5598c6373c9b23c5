/*
 * Immutable row value for a depth table. The constructor fixes all five strings and the getters
 * only return them, so a changed price needs a new row.
 */
package hk.com.lanberel.xml.model;

/** One row of a bid/ask depth table: level title, price, volume, broker and side ("B"/"S"). */
public class CNTradeTableModel {
    private final String title;
    private final String stockPrice;
    private final String stockVolume;
    private final String broker;
    /**
     * The constructor stores side as given, with no check that it is "B" or "S".
     */
    private final String side;

    public CNTradeTableModel(String title, String stockPrice, String stockVolume, String broker, String side) {
        this.title = title;
        this.stockPrice = stockPrice;
        this.stockVolume = stockVolume;
        this.broker = broker;
        this.side = side;
    }

    public String getTitle() {
        return title;
    }

    public String getStockPrice() {
        return stockPrice;
    }

    public String getStockVolume() {
        return stockVolume;
    }

    public String getBroker() {
        return broker;
    }

    public String getSide() {
        return side;
    }
}
