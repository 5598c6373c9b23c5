package hk.com.lanberel.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import app.drawer.WatchlistEditAdapter;
import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

import java.util.ArrayList;

/**
 * Edits the CN watchlist: watchlistEntries are the saved rows, editedEntries the rows added or
 * reordered here. Saving is broadcast and written by BroadcastDispatcher kind 24.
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
        return R.layout.activity_cn_trade_home;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        watchlistAdapter = new WatchlistEditAdapter();
        watchlistAdapter.setDataObject(editedEntries);
        listView.setAdapter(watchlistAdapter);
    }

    @Override
    public boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketCode = getIntent().getStringExtra("market");
        IntentFilter filter = new IntentFilter();
        filter.addAction("saveWatchlist");
        filter.addAction("reloadFromSearch");
        ReceiverUtils.registerReceiver(this, watchlistReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null && watchlistAdapter != null)
            watchlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(watchlistReceiver);
        super.onDestroy();
    }
}
