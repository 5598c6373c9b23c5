package hk.com.lanberel.xml.model;

/** A row of the CN watchlist edit page. */
public class CNEditWatchlistEntryModel extends WatchlistEntryModel {

    public String getProductName() {
        return product_name;
    }

    public String getExchange_code() {
        return exchange_code;
    }

    public String getProductCode() {
        return product_code;
    }
}
