/*
 * Backs a news list with the items plus an optional trailing load-more row. The row count, the
 * view type and the item lookup all derive from items.size() and hasLoadMore. For example, 5 items
 * with hasLoadMore give 6 rows, and position 5 is type 1.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;
import hk.lanberel.ketradepro.marketinfo.models.News;

import java.util.ArrayList;

/**
 * News rows (title and date). While hasLoadMore is set, one "load more" row (view type 1) follows
 * the items.
 */
public class NewsListAdapter extends BaseAdapter {
    public ArrayList items;
    public boolean hasLoadMore;

    public NewsListAdapter(ArrayList items) {
        // A null list becomes an empty one, so getCount never dereferences null.
        this.items = items != null ? items : new ArrayList();
    }

    @Override
    public int getCount() {
        return items.size() + (hasLoadMore ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The load-more row has no item, so getItem returns null there instead of reading past the
        // list.
        return getItemViewType(position) == 1 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from handing a load-more view to a news row.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    type == 1 ? R.layout.list_cn_item_load_more : R.layout.list_cn_item_news, parent, false);
        }
        // The load-more layout is shown as inflated, with nothing bound to it.
        if (type == 0) {
            News news = (News) items.get(position);
            ((TextView) view.findViewById(R.id.textview)).setText(news.getTitle());
            ((TextView) view.findViewById(R.id.date_textview)).setText(news.getDate());
        }
        return view;
    }
}
