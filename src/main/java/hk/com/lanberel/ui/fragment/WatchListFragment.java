/*
 * Shows the saved watchlist products with their latest streamed quotes. loadWatchlist copies the
 * entries from WatchlistManager into entries through createEntry, which subclasses override. It
 * then makes this fragment the callback of both ClientSession and QuoteManager and subscribes to a
 * quote for each product. onQuoteUpdate stores each record in quotes and refreshes the list, and
 * EntryAdapter joins entries and quotes by the "exchange:code" key when drawing rows. Loading
 * happens only when the fragment is both resumed and visible, and onPause drops both callbacks.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.dispatch.ApiHelper;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;
import app.dispatch.QuoteSubscription;
import app.fragment.BaseFragment;
import app.receiver.BroadcastDispatcher;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import util.ReceiverUtils;

/**
 * The watchlist on screen (WatchlistManager) with streaming prices: one row per product showing
 * its last price and change. Pages opened over it come back with "goBackToWatchList"
 * (BroadcastDispatcher kind 19), which makes it the session's listener again.
 */
public class WatchListFragment extends BaseFragment implements ApiResponseListener, QuoteCallback {
    /**
     * Rows in list order. The list is cleared and refilled on every loadWatchlist, so anything put
     * here directly is lost on the next load.
     */
    public final ArrayList<WatchlistEntryModel> entries = new ArrayList<WatchlistEntryModel>();
    /** Latest streaming record per "exchange:code". */
    public final HashMap<String, HashMap> quotes = new HashMap<String, HashMap>();
    public ListView listView;
    public EntryAdapter adapter;
    /**
     * Built with the fragment but registered in onCreateView and unregistered in onDestroyView, so
     * it is registered once per view.
     */
    public final BroadcastDispatcher backReceiver = new BroadcastDispatcher(this, 19);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        ReceiverUtils.registerReceiver(getActivity(), backReceiver, new IntentFilter("goBackToWatchList"));
        return listView;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(backReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility hint and the resume can arrive in either order; this check and the one in
        // setUserVisibleHint let whichever arrives second start the load.
        if (getUserVisibleHint()) {
            loadWatchlist();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && isResumed()) {
            loadWatchlist();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        QuoteManager.getInstance().setCallback(null);
        ClientSession.INSTANCE.setCallback(null);
    }

    /** Reads the watchlist again and streams the prices of its products. */
    public void loadWatchlist() {
        entries.clear();
        ArrayList<QuoteSubscription> subscriptions = new ArrayList<QuoteSubscription>();
        for (WatchlistEntryModel entry : WatchlistManager.instance.getWatchList().entries) {
            entries.add(createEntry(entry));
            subscriptions.add(new QuoteSubscription(entry.exchange_code, entry.product_code));
        }
        adapter.notifyDataSetChanged();
        // Both callbacks are set before subscribing, so any record delivered in response already
        // finds this fragment as its callback.
        ClientSession.INSTANCE.setCallback(this);
        QuoteManager.getInstance().setCallback(this);
        ApiHelper.INSTANCE.subscribe(subscriptions, false);
    }

    /** The row object of a saved entry. */
    public WatchlistEntryModel createEntry(WatchlistEntryModel entry) {
        return entry;
    }

    @Override
    public void onQuoteUpdate(HashMap record) {
        // Record fields 10000 and 10001 form the key and are compared with an entry's
        // exchange_code and product_code; for example, fields "A" and "700" give "A:700". A newer
        // record for the same key replaces the older one.
        quotes.put(record.get(10000) + ":" + record.get(10001), record);
        for (WatchlistEntryModel entry : entries) {
            // Field 2 fills in the name only for entries that have none, so a name already present
            // is never replaced.
            if (entry.product_name == null && (entry.exchange_code + ":" + entry.product_code).equals(record.get(10000) + ":" + record.get(10001))) {
                entry.product_name = (String) record.get(2);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever rows are reordered or
            // reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // A recycled row is reused as it is; both texts are set again below, so no stale
                // text remains.
                row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            WatchlistEntryModel entry = entries.get(position);
            HashMap record = quotes.get(entry.exchange_code + ":" + entry.product_code);
            ((TextView) row.findViewById(android.R.id.text1)).setText(entry.product_code + "  "
                    + (entry.product_name == null ? "" : entry.product_name));
            // Without a stored record the price shows "-". Otherwise it shows field 1, four
            // spaces, then field 10003 with a percent sign, or nothing when that field is absent.
            String price = record == null ? "-" : record.get(1) + "    " + (record.get(10003) == null ? "" : record.get(10003) + "%");
            ((TextView) row.findViewById(android.R.id.text2)).setText(entry.exchange_code + "    " + price);
            return row;
        }
    }
}
