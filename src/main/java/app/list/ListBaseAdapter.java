/*
 * Maps a list of items to list rows. getView reuses a recycled row when one is given, or else asks
 * the subclass's createView for a new row and stores a ListViewHolder in its tag. It then passes
 * that row's holder and item to bindView on every call. setItems swaps the list and redraws.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter: subclasses create a row view for a position and bind an item to its holder.
 */
public abstract class ListBaseAdapter extends BaseAdapter {
    public List items;

    public ListBaseAdapter(List items) {
        this.items = items;
    }

    /** Shows a new list of items. */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public abstract View createView(ViewGroup parent, int position);

    public abstract void bindView(int position, ListViewHolder holder, Object item);

    public View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for.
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
        ListViewHolder holder;
        // createView runs only for rows that are not recycled, and a recycled row keeps the holder
        // made with it, so bindView must set every child it shows.
        if (convertView == null) {
            convertView = createView(parent, position);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        bindView(position, holder, getItem(position));
        return convertView;
    }
}
