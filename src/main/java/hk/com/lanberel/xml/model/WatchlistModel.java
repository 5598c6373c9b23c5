package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A watchlist as stored (Gson) by WatchlistManager: its products in order. */
public class WatchlistModel implements Serializable {
    public ArrayList<WatchlistEntryModel> entries = new ArrayList<>();

    public void initEmpty() {
        entries = new ArrayList<>();
    }

    /** Adds the product at the end; false when it is already in the list. */
    public boolean addProduct(String exchangeCode, String productCode, String detail, String extraDetail) {
        if (entries == null) {
            initEmpty();
        }
        if (indexOf(exchangeCode, productCode) >= 0) {
            return false;
        }
        WatchlistEntryModel entry = new WatchlistEntryModel();
        entry.exchange_code = exchangeCode;
        entry.product_code = productCode;
        entry.detail = detail;
        entry.extra_detail = extraDetail;
        entries.add(entry);
        return true;
    }

    /** Removes the product; false when it was not in the list. */
    public boolean deleteProduct(String exchangeCode, String productCode) {
        int index = indexOf(exchangeCode, productCode);
        if (index < 0) {
            return false;
        }
        entries.remove(index);
        return true;
    }

    private int indexOf(String exchangeCode, String productCode) {
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                WatchlistEntryModel e = entries.get(i);
                if (productCode != null && productCode.equals(e.product_code)
                        && (exchangeCode == null ? e.exchange_code == null : exchangeCode.equals(e.exchange_code))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
