/*
 * Backs a list of world index quotes. Each item is a JSONObject whose name, last, range, change
 * and change_per values fill five text cells of one row. While the public loading flag is set, one
 * extra centred loading row is counted after the items. Row views are built in code and reused by
 * view type, so the two kinds of row never swap views.
 */
package app.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import hk.com.lanberel.istar.trade.R;

/**
 * World index rows (rest_api_server quote_enq_world_indices): each item a JSON object with name,
 * last, range (today's low - high), change and change_per, in the columns of the index header.
 * While loading is set, one "loading" row follows the items.
 */
public final class WorldIndexAdapter extends BaseAdapter {
    /**
     * Column order here is the cell order in each row. Index 0 is the left-aligned, double-width
     * name cell.
     */
    private static final String[] COLUMNS = {"name", "last", "range", "change", "change_per"};

    public final ArrayList items;
    public boolean loading;

    public WorldIndexAdapter(ArrayList items) {
        this.items = items != null ? items : new ArrayList();
    }

    @Override
    public int getCount() {
        // With 3 items and loading set, the list shows 4 rows. A caller that flips loading must
        // notify the adapter before the new count is used.
        return this.items.size() + (this.loading ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < this.items.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            TextView loadingRow = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            loadingRow.setText(R.string.loading);
            loadingRow.setGravity(Gravity.CENTER);
            return loadingRow;
        }
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setPadding(8, 12, 8, 12);
            for (int i = 0; i < COLUMNS.length; i++) {
                TextView cell = new TextView(parent.getContext());
                cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
                // Width 0 with weights 2,1,1,1,1 splits the row by weight. On 600 px of room the
                // name gets 200 px and each number gets 100 px.
                row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
            }
        }
        // optString yields an empty string for a missing key, so an absent field shows as a blank
        // cell.
        JSONObject index = (JSONObject) this.items.get(position);
        for (int i = 0; i < COLUMNS.length; i++) {
            ((TextView) row.getChildAt(i)).setText(index.optString(COLUMNS[i]));
        }
        return row;
    }
}
