/*
 * Binds order rows for a ListView and routes taps on each row's buttons to a ListActionListener.
 * Callers set the data list, optionally a different row layout, the callback and whether cell
 * events are on, then notify the adapter; getView reads all four again on each call. Each row
 * shows the order number, product code and stock name, then side, quantity, price and the
 * localized type and status labels. Up to four buttons are shown or hidden per row, and a visible
 * button passes its action code, the row position and the order to the callback.
 */
package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.fragment.ListActionListener;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;

/**
 * Lists orders. With cell events enabled, the row's buttons report their action to the callback:
 * 5 trades, 6 modify, 7 cancel, 11 release (shown for held orders only).
 */
public class OrderHistoryAdapter extends BaseAdapter {
    public ArrayList dataList = null;
    /**
     * Any layout set here must hold titleTextView and valueTextView; each of the four buttons is
     * optional and skipped when absent.
     */
    public int layoutResId = R.layout.cell_sec_order_history;
    public ListActionListener callback;
    /**
     * When false, or when no callback is set, every row button is hidden.
     */
    public boolean enableCellEvent = true;

    public void setCellLayoutResourceId(int layoutId) {
        layoutResId = layoutId;
    }

    public void setCallback(ListActionListener callback) {
        this.callback = callback;
    }

    public void setEnableCellEvent(boolean enable) {
        enableCellEvent = enable;
    }

    public void setDataObject(ArrayList orders) {
        dataList = orders;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // A recycled view keeps the layout it was inflated with, so a layout change after rows
            // exist only reaches newly inflated rows.
            rowView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        final order_response_order order = (order_response_order) dataList.get(position);
        ((TextView) rowView.findViewById(R.id.titleTextView)).setText(order.order_no + "  " + order.product_code + " " + order.stock_name);
        // side, quantity @ price, the order type's label and the status's label
        String side = parent.getContext().getString("S".equals(order.bs_flag) ? R.string.orderhistory_sell_text : R.string.orderhistory_buy_text);
        ((TextView) rowView.findViewById(R.id.valueTextView)).setText(side + " " + order.qty + " @ " + order.price + "  "
                + LanguageManager.getLocalizedString("orderhistory_type_" + order.order_type) + "  "
                + LanguageManager.getLocalizedString("orderhistory_filter_" + order.order_status));

        int[] buttonIds = {R.id.informationButton, R.id.left_button, R.id.right_button, R.id.releaseButton};
        // Paired by index with buttonIds: information 5, left 6, right 7, release 11.
        int[] actions = {5, 6, 7, 11};
        for (int i = 0; i < buttonIds.length; i++) {
            View button = rowView.findViewById(buttonIds[i]);
            if (button == null)
                continue;
            // Example: with events on and a callback set, a row whose hold_release_condition is
            // "HOLD" shows all four buttons; for any other value only the release button (action
            // 11) is hidden.
            if (enableCellEvent && callback != null && (actions[i] != 11 || "HOLD".equals(order.hold_release_condition))) {
                final int action = actions[i];
                button.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind, so a recycled button reports the
                // current position and order rather than those of the row it was first built for.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRowAction(action, position, order);
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }
        return rowView;
    }
}
