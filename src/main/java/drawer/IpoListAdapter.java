/*
 * A BaseAdapter over an untyped list. getView reuses or inflates the key-value row, hides its edit
 * field and plus button, then calls bindRow, which subclasses override for their own element type.
 * Row actions go to the ListActionListener as an action code, the position and the element.
 */
package drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.fragment.ListActionListener;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;

import java.util.ArrayList;

/**
 * Lists the IPOs open for application. Tapping a row reports action 4 with the IPO.
 */
public class IpoListAdapter extends BaseAdapter {
    /**
     * Stays null until setDataObject is called; getCount reports 0 until then.
     */
    public ArrayList dataList = null;
    public ListActionListener callback;

    /**
     * Stored as given; the list view only shows changes after the adapter is told its data
     * changed.
     */
    public void setDataObject(ArrayList ipos) {
        dataList = ipos;
    }

    public void setCallback(ListActionListener callback) {
        this.callback = callback;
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
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_key_value_pair_list, parent, false);
        }
        // Hidden on every call because convertView may be a reused row.
        rowView.findViewById(R.id.valueEditText).setVisibility(View.GONE);
        rowView.findViewById(R.id.plusButton).setVisibility(View.GONE);
        bindRow(rowView, position);
        return rowView;
    }

    /** Fills the row of one open IPO; a tap on it reports action 4 with the IPO. */
    protected void bindRow(View rowView, final int position) {
        final ipo_master_enq_response_ipo ipo = (ipo_master_enq_response_ipo) dataList.get(position);
        ((TextView) rowView.findViewById(R.id.titleTextView)).setText(ipo.product_code + " " + ipo.name);
        ((TextView) rowView.findViewById(R.id.valueTextView)).setText(ipo.close_time);
        // Hidden so that an open-IPO row has no cancel button.
        rowView.findViewById(R.id.minusButton).setVisibility(View.GONE);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the row is tapped, not when it is bound, so a callback set later still
                // receives taps.
                if (callback != null)
                    callback.onRowAction(4, position, ipo);
            }
        });
    }
}
