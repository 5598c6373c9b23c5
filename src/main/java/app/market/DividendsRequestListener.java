package app.market;

import java.util.ArrayList;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import app.list.ListBaseAdapter;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.lanberel.ketradepro.marketinfo.network.DividendsRequest;

/**
 * Result of a dividends page for the dividends list: kind 0 replaces the rows, kind 1 (load
 * more) appends them. Either way the page becomes the last one loaded and load-more is allowed
 * again; a failure only allows load-more again.
 */
public final class DividendsRequestListener implements RequestListener<ArrayList<Dividend>> {
    public final DividendsListFragment fragment;
    public final DividendsRequest request;
    public final int kind;

    public DividendsRequestListener(DividendsListFragment fragment, DividendsRequest request, int kind) {
        this.fragment = fragment;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        e.printStackTrace();
        this.fragment.loadingMore = false;
    }

    @Override
    public void onRequestSuccess(ArrayList<Dividend> result) {
        ListBaseAdapter adapter = (ListBaseAdapter) this.fragment.adapter;
        if (this.kind == 0) {
            adapter.items.clear();
        }
        adapter.items.addAll(result);
        this.fragment.dividendsFrom = this.request.from;
        this.fragment.loadingMore = false;
        adapter.notifyDataSetChanged();
    }
}
