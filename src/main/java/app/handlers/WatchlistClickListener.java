/*
 * Drives the buttons of the watchlist edit screen. Deleting walks the adapter's selected
 * positions, removes each checked entry from the adapter's list and removes its product from the
 * current watchlist file through WatchlistManager, then resets the selection. Searching maps the
 * screen's market code to the market the search dialog opens with, and each product picked there
 * is added to the current watchlist file before a broadcast asks the screen to reload.
 */
package app.handlers;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;

import app.dispatch.ClientSession;
import app.drawer.WatchlistEditAdapter;
import app.market.SearchDialogFragment;

import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;

    /**
     * Action 0 deletes the selected entries, action 1 closes the screen, and any other action
     * opens the product search, whose pick is added to the watchlist.
     */
    public final class WatchlistClickListener implements View.OnClickListener {
        public final int action;
        public final CNeditWatchlistActivity activity;

        public WatchlistClickListener(CNeditWatchlistActivity activity, int action) {
            this.action = action;
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            switch (this.action) {
                case 0:
                    // With an empty list nothing is deleted and the selection is left as it is.
                    if (this.activity.watchlistAdapter.getCount() > 0) {
                        SparseBooleanArray selectedIds = this.activity.watchlistAdapter.getSelectedIds();
                        // Keys of a SparseBooleanArray are sorted ascending, so walking from the
                        // end deletes higher positions first and lower keys still point at the
                        // right rows; with [A, B, C, D] and rows 1 and 3 selected, D goes before
                        // B, whereas the ascending order would call get(3) on a three-item list
                        // and fail.
                        for (int index = selectedIds.size() - 1; index >= 0; index--) {
                            // Positions whose value is false were deselected and are skipped.
                            if (selectedIds.valueAt(index)) {
                                CNEditWatchlistEntryModel entry = (CNEditWatchlistEntryModel) this.activity.watchlistAdapter.dataList.get(selectedIds.keyAt(index));
                                WatchlistEditAdapter adapter = this.activity.watchlistAdapter;
                                adapter.dataList.remove(entry);
                                adapter.notifyDataSetChanged();
                                WatchlistManager manager = WatchlistManager.instance;
                                String exchangeCode = entry.exchange_code;
                                String productCode = entry.product_code;
                                // The watchlist file is loaded and saved again for each selected
                                // entry, and it is saved only when deleteProduct reports that the
                                // product was found and removed.
                                String key = WatchlistManager.toPath(WatchlistManager.currentName);
                                WatchlistModel watchlist = manager.load(key);
                                if (watchlist.deleteProduct(exchangeCode, productCode)) {
                                    manager.save(watchlist, key);
                                }
                            }
                        }
                        WatchlistEditAdapter adapter = this.activity.watchlistAdapter;
                        // A fresh empty selection replaces the old one after the deletions, so no
                        // stored position points at rows that have moved.
                        adapter.selectedIds = new SparseBooleanArray();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                case 1:
                    this.activity.finish();
                    return;
                default: {
                    String market = this.activity.marketCode;
                    // Market code "SHA" opens the search on "SZ", "OTHER" opens it on "US", and
                    // any other code is passed unchanged.
                    if (!market.equals("SHA")) {
                        if (this.activity.marketCode.equals("OTHER")) {
                            market = "US";
                        }
                    } else {
                        market = "SZ";
                    }
                    SearchDialogFragment search = SearchDialogFragment.newInstance(market);
                    // a pick joins the watchlist file, and "reloadFromSearch" reloads the edit screen from it
                    search.setCallback(product -> {
                        // The watchlist path is built from currentName when the product is picked,
                        // not when the dialog opens.
                        WatchlistManager.instance.add(product.exchange_code, product.product_code, product.name, null,
                                WatchlistManager.toPath(WatchlistManager.currentName));
                        this.activity.sendBroadcast(new Intent("reloadFromSearch"));
                    });
                    // The dialog is shown through the activity's fragment manager under the tag
                    // "target".
                    search.show(this.activity.getFragmentManager(), "target");
                    return;
                }
            }
        }
    }
