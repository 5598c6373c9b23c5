/*
 * Feeds a ListView the cash rows held in the public items list, one key/value cell per entry with
 * the currency as title and the rate as value. Callers fill or replace items directly and then
 * notify the adapter; getCount reports zero while items is null. Each row uses the shared
 * key/value layout with its edit field and plus/minus buttons hidden, so the rows cannot be
 * edited.
 */
package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.portfolio_response_cash;

import java.util.ArrayList;

/**
 * Lists the cash positions: currency and rate.
 */
public final class CashPositionAdapter extends BaseAdapter {
    public ArrayList<portfolio_response_cash> items = new ArrayList<portfolio_response_cash>();

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // Recycled rows skip inflation; every bind below rewrites both texts, so a reused row
            // never keeps the values of its earlier position.
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_key_value_pair_list, parent, false);
        }
        portfolio_response_cash cash = items.get(position);
        ((TextView) rowView.findViewById(R.id.titleTextView)).setText(cash.ccy);
        ((TextView) rowView.findViewById(R.id.valueTextView)).setText(String.valueOf(cash.rate));
        // The layout is shared with editable lists, so these three controls are hidden again on
        // every bind, recycled rows included.
        rowView.findViewById(R.id.valueEditText).setVisibility(View.GONE);
        rowView.findViewById(R.id.plusButton).setVisibility(View.GONE);
        rowView.findViewById(R.id.minusButton).setVisibility(View.GONE);
        return rowView;
    }
}
