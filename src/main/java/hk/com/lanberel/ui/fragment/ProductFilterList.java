package hk.com.lanberel.ui.fragment;

import java.util.ArrayList;

import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.xml.model.order_history;

/**
 * The choices of an order-history filter: all orders first, then one item per status or product.
 */
public class ProductFilterList extends ArrayList<ProductFilterItem> {

    private static final String[] STATUSES = {"WA", "PEX", "FEX", "CAN", "REJ"};

    /** The order status filters, labels from the "orderhistory_filter_" strings. */
    public static ProductFilterList getDefault() {
        ProductFilterList list = new ProductFilterList();
        list.add(new ProductFilterItem(LanguageManager.getLocalizedString("orderhistory_filter_all"), order_history.OrderFilterType.ALL));
        for (String status : STATUSES) {
            list.add(new ProductFilterItem(LanguageManager.getLocalizedString("orderhistory_filter_" + status), status));
        }
        return list;
    }

    /** The name of the item with the value, or the value itself when no item has it. */
    public static String findLabel(ProductFilterList list, String value) {
        for (ProductFilterItem item : list) {
            if (item.value.equals(value)) {
                return item.name;
            }
        }
        return value;
    }
}
