/*
 * A list of orders that also stores one screen's filter and sort choices. The setters change only
 * those settings. The two apply methods build a new list with the orders that pass the filter and
 * sort it by the stored choices, leaving this list's contents and order as they were.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** The orders of one list screen, with the status/product filter and the sort chosen there. */
public class order_history extends ArrayList<order_response_order> {

    public static final class OrderTimeSorting {
        public static final int None = 0;
        public static final int Descending = 1;
        public static final int Ascending = 2;
    }

    public static final class OrderStatusSorting {
        public static final int None = 0;
        public static final int ByStatus = 1;
    }

    public static final class OrderBuySellSorting {
        public static final int None = 0;
        public static final int BuyFirst = 1;
        public static final int SellFirst = 2;
    }

    public static final class OrderFilterType {
        public static final String ALL = "ALL";
    }

    /**
     * Filters start as ALL, and the setters turn null back into ALL, so the equals calls below are
     * never made on a null filter.
     */
    private String orderStatusFilter = OrderFilterType.ALL;
    private String productFilterCode = OrderFilterType.ALL;
    /**
     * Plain ints compared against the constant holders above. Any value other than None turns that
     * sort on, and an unrecognised time value sorts ascending.
     */
    private int timeSorting = OrderTimeSorting.None;
    private int statusSorting = OrderStatusSorting.None;
    private int buySellSorting = OrderBuySellSorting.None;

    /**
     * Copies the given orders into a new history that has default settings; null gives an empty
     * history.
     */
    public static order_history orderHistoryFrom_order_response_order(ArrayList<order_response_order> orders) {
        order_history history = new order_history();
        if (orders != null) {
            history.addAll(orders);
        }
        return history;
    }

    public void setOrderStatusFilter(String filter) {
        orderStatusFilter = filter == null ? OrderFilterType.ALL : filter;
    }

    public void setProductFilterCode(String code) {
        productFilterCode = code == null ? OrderFilterType.ALL : code;
    }

    public void setOrderTimeSorting(int sorting) {
        timeSorting = sorting;
    }

    public void setOrderStatusSorting(int sorting) {
        statusSorting = sorting;
    }

    public void setOrderBuySellSorting(int sorting) {
        buySellSorting = sorting;
    }

    /** The orders with the chosen status, sorted; this list is left as it is. */
    public order_history applySortingAndFiltering() {
        order_history result = new order_history();
        for (order_response_order order : this) {
            // The status must match exactly, including case; an order with a null status passes
            // only under ALL.
            if (OrderFilterType.ALL.equals(orderStatusFilter) || orderStatusFilter.equals(order.order_status)) {
                result.add(order);
            }
        }
        // The sort settings live on this list, not on the new one, so they are passed in. The
        // returned list itself keeps default settings.
        result.sortLike(this);
        return result;
    }

    /** The orders of the chosen product (code, or exchange and code run together), sorted. */
    public order_history applySortingAndFilteringProduct() {
        order_history result = new order_history();
        for (order_response_order order : this) {
            // Compares the filter with stock_code, with product_code, and with exchange_code
            // joined directly to product_code. For example, filter "AB123" passes an order with
            // exchange "AB" and product "123".
            if (OrderFilterType.ALL.equals(productFilterCode) || productFilterCode.equals(order.stock_code)
                    || productFilterCode.equals(order.product_code)
                    || productFilterCode.equals(order.exchange_code + order.product_code)) {
                result.add(order);
            }
        }
        result.sortLike(this);
        return result;
    }

    /**
     * Only one sort applies: time wins over status, and status wins over buy/sell. With all three
     * set to None, the filtered order is kept as it is.
     */
    private void sortLike(order_history settings) {
        Comparator<order_response_order> comparator = null;
        if (settings.timeSorting != OrderTimeSorting.None) {
            // create_time is compared as text and null counts as empty, so orders without a time
            // come first when ascending and last when descending.
            comparator = Comparator.comparing(o -> o.create_time == null ? "" : o.create_time);
            if (settings.timeSorting == OrderTimeSorting.Descending) {
                comparator = comparator.reversed();
            }
        } else if (settings.statusSorting != OrderStatusSorting.None) {
            comparator = Comparator.comparing(o -> o.order_status == null ? "" : o.order_status);
        } else if (settings.buySellSorting != OrderBuySellSorting.None) {
            final String first = settings.buySellSorting == OrderBuySellSorting.BuyFirst ? "B" : "S";
            // Orders whose bs_flag equals the chosen letter map to 0 and all others to 1.
            // Collections.sort is stable, so each group keeps its filtered order.
            comparator = Comparator.comparing(o -> first.equals(o.bs_flag) ? 0 : 1);
        }
        if (comparator != null) {
            Collections.sort(this, comparator);
        }
    }
}
