/*
 * Shows summary entries as read-only caption/value rows, one per entry, using each row's position
 * as its id; the shared key/value row layout is reused with its editing controls hidden.
 */
package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;
import model.AccountSummaryEntry;

import java.util.ArrayList;

/**
 * Shows the account summary entries as caption/value rows.
 */
public final class AccountSummaryAdapter extends BaseAdapter {
    /**
     * Callers fill this list directly and must notify the adapter afterwards for the list to
     * redraw.
     */
    public final ArrayList<AccountSummaryEntry> entries = new ArrayList<AccountSummaryEntry>();

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A row is inflated only when none is recycled, so each view below is set on every call to
        // clear a recycled row's earlier state.
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_key_value_pair_list, parent, false);
        }
        AccountSummaryEntry entry = entries.get(position);
        ((TextView) rowView.findViewById(R.id.titleTextView)).setText(entry.title);
        TextView valueView = (TextView) rowView.findViewById(R.id.valueTextView);
        valueView.setVisibility(View.VISIBLE);
        valueView.setText(entry.value);
        // The same layout also serves editable rows, so its edit field and plus/minus buttons are
        // hidden here.
        rowView.findViewById(R.id.valueEditText).setVisibility(View.GONE);
        rowView.findViewById(R.id.plusButton).setVisibility(View.GONE);
        rowView.findViewById(R.id.minusButton).setVisibility(View.GONE);
        return rowView;
    }
}
