package app.ui;

import java.util.ArrayList;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;

/**
 * An order validity and its label in the current language. The list is built once and dropped
 * when the language changes.
 */
public final class OrderValidityItem {

    /** The cached list; set to null to rebuild it in the new language. */
    public static ArrayList<OrderValidityItem> labels;

    public final String value;
    public final String label;

    public OrderValidityItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    /** Every validity: today (no code), fill-and-kill, fill-or-kill and good-till-date. */
    public static ArrayList<OrderValidityItem> getDefault() {
        if (labels == null) {
            ArrayList<OrderValidityItem> list = new ArrayList<OrderValidityItem>();
            list.add(new OrderValidityItem("", ExtendedApplication.appContext.getString(R.string.orderhistory_order_validity_today)));
            list.add(new OrderValidityItem("FAK", ExtendedApplication.appContext.getString(R.string.orderhistory_order_validity_fak)));
            list.add(new OrderValidityItem("FOK", ExtendedApplication.appContext.getString(R.string.orderhistory_order_validity_fok)));
            list.add(new OrderValidityItem("GTD", ExtendedApplication.appContext.getString(R.string.orderhistory_order_validity_gtd)));
            labels = list;
        }
        return labels;
    }

    /** The label of the validity code; an unknown code is shown as it is. */
    public static String getLabel(String code) {
        String value = code == null ? "" : code;
        for (OrderValidityItem item : getDefault()) {
            if (item.value.equals(value)) {
                return item.label;
            }
        }
        return value;
    }
}
