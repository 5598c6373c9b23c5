package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.fragment.ListActionListener;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;

/**
 * Lists orders. With cell events enabled, the row's buttons report their action to the callback:
 * 5 trades, 6 modify, 7 cancel.
 */
public class OrderHistoryAdapter extends BaseAdapter {
    public ArrayList dataList = null;
    public int layoutResId = R.layout.cell_sec_order_history;
    public ListActionListener callback;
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
            rowView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        final order_response_order order = (order_response_order) dataList.get(position);
        ((TextView) rowView.findViewById(R.id.titleTextView)).setText(order.exchange_code + " " + order.product_code);
        ((TextView) rowView.findViewById(R.id.valueTextView)).setText(order.bs_flag + " " + order.qty);

        int[] buttonIds = {R.id.informationButton, R.id.left_button, R.id.right_button};
        int[] actions = {5, 6, 7};
        for (int i = 0; i < buttonIds.length; i++) {
            View button = rowView.findViewById(buttonIds[i]);
            if (button == null)
                continue;
            if (enableCellEvent && callback != null) {
                final int action = actions[i];
                button.setVisibility(View.VISIBLE);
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
