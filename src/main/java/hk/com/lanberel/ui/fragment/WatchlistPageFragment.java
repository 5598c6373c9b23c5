package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.receiver.ListItemClickListener;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

/**
 * A watchlist page of the CN trading home. Its rows are CN watchlist entries; a row opens the
 * product's market detail screen (ListItemClickListener kind 9).
 */
public class WatchlistPageFragment extends WatchListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemClickListener(new ListItemClickListener(this, 9));
        return view;
    }

    /** A page of a tab not on show is not on show either (its pager sets only its own pages' hints). */
    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint() && (getParentFragment() == null || getParentFragment().getUserVisibleHint());
    }

    @Override
    public WatchlistEntryModel createEntry(WatchlistEntryModel entry) {
        CNWatchlistEntryModel model = new CNWatchlistEntryModel();
        model.exchange_code = entry.exchange_code;
        model.product_code = entry.product_code;
        model.product_name = entry.product_name;
        model.detail = entry.detail;
        model.extra_detail = entry.extra_detail;
        return model;
    }
}
