/*
 * Fills a list with two-column rows built in code, one per TitleValuePhillip item: the title takes
 * the left half, and the value takes the right half, aligned to the end. The constructor parses
 * groupRow once into a set of positions, and getView bolds the title of any position in that set.
 * For example, "[0,4]" bolds rows 0 and 4.
 */
package app.adapters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

import hk.lanberel.ketradepro.marketinfo.models.TitleValuePhillip;

/**
 * Company-info rows: caption on the left, value on the right. groupRow is the JSON text of the
 * row indexes that start a group; those rows are shown in bold as group captions.
 */
public final class CoInfoAdapter extends BaseAdapter {
    public final ArrayList items;
    public final int tabType;
    private final HashSet<Integer> groupStarts = new HashSet<>();

    public CoInfoAdapter(ArrayList items, String groupRow, int tabType) {
        this.items = items;
        this.tabType = tabType;
        // A null argument or the literal text null means no group rows. If an element is not an
        // integer, parsing stops but keeps the positions read before it.
        if (groupRow != null && !groupRow.equals("null")) {
            try {
                JSONArray rows = new JSONArray(groupRow);
                for (int i = 0; i < rows.length(); i++) {
                    this.groupStarts.add(Integer.valueOf(rows.getInt(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; its title and value views are found again as children 0
        // and 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            // These padding values are raw pixels, not dp.
            row.setPadding(16, 12, 16, 12);
            TextView title = new TextView(parent.getContext());
            // Width 0 with weight 1 on both children splits the row into equal halves.
            row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            TextView value = new TextView(parent.getContext());
            value.setGravity(Gravity.END);
            row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        TitleValuePhillip item = (TitleValuePhillip) this.items.get(position);
        TextView title = (TextView) row.getChildAt(0);
        TextView value = (TextView) row.getChildAt(1);
        boolean groupStart = this.groupStarts.contains(Integer.valueOf(position));
        // The typeface is set on every bind because a recycled row may still be bold from a group
        // position.
        title.setTypeface(null, groupStart ? Typeface.BOLD : Typeface.NORMAL);
        // A null title or value shows as empty text, so the recycled row's old text does not
        // linger.
        title.setText(item.getTitle() == null ? "" : item.getTitle());
        value.setText(item.getValue() == null ? "" : item.getValue());
        return row;
    }
}
