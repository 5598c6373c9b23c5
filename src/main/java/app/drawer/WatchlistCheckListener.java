/*
 * Records a watchlist row's checkbox state in its adapter's selectedIds, keyed by the holder's
 * index as read at click time. The key therefore follows whatever position the holder was last
 * bound to.
 */
package app.drawer;

import android.widget.CompoundButton;

public final class WatchlistCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final WatchlistEditAdapter adapter ;
    public final WatchlistEditViewHolder holder ;

    public  WatchlistCheckListener(WatchlistEditAdapter adapter, WatchlistEditViewHolder holder) {
        this.adapter = adapter ;
        this.holder = holder ;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.selectedIds.put(this.holder.index, true);
        } else {
            adapter.selectedIds.put(this.holder.index, false);
        }
    }
}
