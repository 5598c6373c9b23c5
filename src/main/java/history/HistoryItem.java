/*
 * Holds one day's price record as plain mutable fields with a getter and setter for each, so a
 * reader fills or reads it one value at a time.
 */
package history;

/**
 * One day of price history: the date as yyyymmdd, prices scaled to ints and the turnover.
 */
public class HistoryItem {
    public int date;
    public int openPrice;
    public int closePrice;
    public int maxPrice;
    public int minPrice;
    /**
     * A long, so turnover can pass the int limit of 2,147,483,647 that the price fields keep.
     */
    public long total;

    public int getDate() { return date; }
    public void setDate(int date) { this.date = date; }
    public int getOpenPrice() { return openPrice; }
    public void setOpenPrice(int openPrice) { this.openPrice = openPrice; }
    public int getClosePrice() { return closePrice; }
    public void setClosePrice(int closePrice) { this.closePrice = closePrice; }
    public int getMaxPrice() { return maxPrice; }
    public void setMaxPrice(int maxPrice) { this.maxPrice = maxPrice; }
    public int getMinPrice() { return minPrice; }
    public void setMinPrice(int minPrice) { this.minPrice = minPrice; }
    public long getTotal() { return total; }
    public void setTotal(long total) { this.total = total; }
}
