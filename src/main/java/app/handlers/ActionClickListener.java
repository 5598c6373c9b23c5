package app.handlers;

import android.view.View;

import app.drawer.WatchlistEditAdapter;
import hk.com.lanberel.istar.trade.R;

/**
 * Click listener by kind. Kind 9 is the sticky icon of a watchlist edit row: the row moves to the
 * top of the list.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 9: {
                WatchlistEditAdapter adapter = (WatchlistEditAdapter) target;
                int index = (Integer) view.getTag(R.id.tag_cell_index);
                Object entry = adapter.dataList.remove(index);
                adapter.dataList.add(0, entry);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
