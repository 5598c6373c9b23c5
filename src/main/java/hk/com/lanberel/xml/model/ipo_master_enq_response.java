package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to ipo_master_enq: the IPOs open for application, and for each the quantities one may
 * apply for with the amount due (qty_table rows, by product_code).
 */
public class ipo_master_enq_response extends XMLApiResponseMessage {

    /** One quantity an IPO may be applied for, and the amount it costs. */
    public static class QtyEntry implements Serializable {
        public String product_code;
        public String qty;
        public String amount;
    }

    public ArrayList<ipo_master_enq_response_ipo> ipo = new ArrayList<>();
    public ArrayList<QtyEntry> qty_table = new ArrayList<>();

    public ArrayList<ipo_master_enq_response_ipo> getEIPO() {
        return ipo;
    }

    /** "quantity (ccy amount)" for each quantity of the IPO. */
    public String[] getIPOQtyTitleArray(ipo_master_enq_response_ipo item) {
        ArrayList<QtyEntry> entries = entriesOf(item);
        String[] titles = new String[entries.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = entries.get(i).qty + " (" + item.ccy + " " + entries.get(i).amount + ")";
        }
        return titles;
    }

    public String getIPOQtyValueAt(ipo_master_enq_response_ipo item, int index) {
        return entriesOf(item).get(index).qty;
    }

    public String getIPOAmountValueAt(ipo_master_enq_response_ipo item, int index) {
        return entriesOf(item).get(index).amount;
    }

    private ArrayList<QtyEntry> entriesOf(ipo_master_enq_response_ipo item) {
        ArrayList<QtyEntry> entries = new ArrayList<>();
        for (QtyEntry entry : qty_table) {
            if (entry.product_code != null && entry.product_code.equals(item.product_code)) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
