/*
 * A plain serializable holder of one watchlist product's exchange, code, name and two detail
 * strings.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

/** One product of a watchlist. */
public class WatchlistEntryModel implements Serializable {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String detail;
    public String extra_detail;
}
