/*
 * Shows watchlist entries as rows with a name, exchange and product code, a sticky icon and a
 * selection checkbox. getView reuses rows through WatchlistEditViewHolder and tags the icon and
 * checkbox with the row's model and position. Each checkbox takes its state from selectedIds,
 * falling back to allSelected, and WatchlistCheckListener writes changes back there. selectedIds
 * is never created in this class, so it must be assigned before the first row is bound.
 */
package app.drawer;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.fragment.ListActionListener;
import app.handlers.ActionClickListener;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;

import java.util.ArrayList;

public final class WatchlistEditAdapter extends BaseAdapter {

    public ArrayList dataList = null;
    /**
     * Keyed by list position. A position with no entry reads as allSelected.
     */
    public SparseBooleanArray selectedIds ;
    /**
     * The default check state for positions missing from selectedIds, which lets select-all hold
     * without an entry per row.
     */
    public boolean allSelected ;

    public WatchlistEditAdapter() {
        super();
    }

    public void setCallback(ListActionListener callback) {
    }


    public void setDataObject(ArrayList<CNEditWatchlistEntryModel> entries) {
        dataList = entries;
    }

    public ArrayList<CNEditWatchlistEntryModel> getDataObject() {
        return dataList;
    }

    @Override
    public int getCount() {

        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Throws when no list has been set, whereas getCount reports 0 in that case.
        return dataList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (dataList == null) {
            return null; // prevent crash
        }

        if (position >= dataList.size()) {
            return null;
        }

        // The entry is fetched up front so that the holder and the view tags below all point at
        // the current position's model.
        CNEditWatchlistEntryModel entry = (CNEditWatchlistEntryModel) dataList.get(position);

        WatchlistEditViewHolder holder;
        View rowView = convertView;
        if (convertView == null) {
            // Inflating with the parent's context and attachToRoot false lets the list attach the
            // row itself.
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cn_edit_watchlist, parent, false);

            holder = new WatchlistEditViewHolder();
            holder.index = 0;
            rowView.setTag(holder);

            holder.nameTextView = (TextView) rowView.findViewById(R.id.productName);
            holder.codeTextView = (TextView) rowView.findViewById(R.id.productCode);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBoxButton);
            holder.stickyImageView = (ImageView) rowView.findViewById(R.id.stickyImage);

        } else {
            holder = (WatchlistEditViewHolder) rowView.getTag();
        }
        // index follows the position on every bind, recycled rows too; WatchlistCheckListener
        // keys selections by it.
        holder.index = position;

        holder.model = entry;

        // init to empty
        holder.nameTextView.setText("");
        holder.codeTextView.setText("");
        // The icon and checkbox carry the model and position as view tags, so click handlers given
        // only the view can find their row.
        holder.stickyImageView.setTag(R.id.tag_cell_model, entry);
        holder.stickyImageView.setTag(R.id.tag_cell_index, new Integer(position));
        holder.checkBox.setTag(R.id.tag_cell_model, entry);
        holder.checkBox.setTag(R.id.tag_cell_index, new Integer(position));

        // Theme setting 100 selects the sticky and checkbox drawables. Every other value gets the
        // black variants.
        if(SettingManager.INSTANCE.getThemeSetting() == 100 )
        {
            holder.stickyImageView.setImageResource(R.drawable.sticky);
            holder.checkBox.setButtonDrawable(R.drawable.check_box_style);
        }
        else
        {
            holder.stickyImageView.setImageResource(R.drawable.sticky_black);
            holder.checkBox.setButtonDrawable(R.drawable.check_box_black_style);
        }

        holder.nameTextView.setText(holder.model.getProductName());
        holder.codeTextView.setText(holder.model.getExchange_code() + " - " + holder.model.getProductCode());

        // A new ActionClickListener is made on each bind, replacing the previous one on a recycled
        // row.
        holder.stickyImageView.setOnClickListener(new ActionClickListener(this, 9));

        // The check state is the row's entry in selectedIds, allSelected where it has none.
        // setChecked runs before the new listener is attached, so on a recycled row the previous
        // bind's listener writes this same state under the same index.
        if(this.selectedIds.get(position, this.allSelected)){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new WatchlistCheckListener(this,holder));

        return rowView;
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the adapter's own array, so changes the caller makes to it affect which rows
        // show as checked.
        return this.selectedIds ;
    }
}
