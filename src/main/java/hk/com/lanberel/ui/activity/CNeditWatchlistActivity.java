package hk.com.lanberel.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import app.drawer.WatchlistEditAdapter;
import app.handlers.WatchlistClickListener;
import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.ui.ExtendedActivity;

import java.util.ArrayList;

/**
 * Edits the CN watchlist: editedEntries are the saved rows as shown here (ticked rows are deleted
 * from the file by WatchlistClickListener 0); "CNReloadWatchList" makes BroadcastDispatcher kind 24
 * write editedEntries, then watchlistEntries, back as the watchlist. A product picked in Add's
 * search joins the file and "reloadFromSearch" makes kind 24 read the rows again (onResume).
 */
public class CNeditWatchlistActivity extends ExtendedActivity {

    public final ArrayList watchlistEntries = new ArrayList();
    public final ArrayList editedEntries = new ArrayList();
    public ListView listView;
    public WatchlistEditAdapter watchlistAdapter;
    /** Market whose watchlist is edited (intent extra "market"); the search dialog opens on it. */
    public String marketCode;
    public final BroadcastDispatcher watchlistReceiver = new BroadcastDispatcher(this, 24);

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_edit_watchlist;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        watchlistAdapter = new WatchlistEditAdapter();
        watchlistAdapter.selectedIds = new SparseBooleanArray();
        watchlistAdapter.setDataObject(editedEntries);
        listView.setAdapter(watchlistAdapter);
        findViewById(R.id.editWatchlistDeleteButton).setOnClickListener(new WatchlistClickListener(this, 0));
        findViewById(R.id.editWatchlistDoneButton).setOnClickListener(new WatchlistClickListener(this, 1));
        findViewById(R.id.editWatchlistAddButton).setOnClickListener(new WatchlistClickListener(this, 2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketCode = getIntent().getStringExtra("market");
        IntentFilter filter = new IntentFilter();
        filter.addAction("CNReloadWatchList");
        filter.addAction("reloadFromSearch");
        ReceiverUtils.registerReceiver(this, watchlistReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null && watchlistAdapter != null) {
            // the rows are read again from the file, which a pick in Add's search joins ("reloadFromSearch")
            editedEntries.clear();
            for (WatchlistEntryModel saved : WatchlistManager.instance.getWatchList().entries) {
                CNEditWatchlistEntryModel entry = new CNEditWatchlistEntryModel();
                entry.exchange_code = saved.exchange_code;
                entry.product_code = saved.product_code;
                entry.product_name = saved.product_name;
                editedEntries.add(entry);
            }
            watchlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(watchlistReceiver);
        super.onDestroy();
    }
}
