package app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A market-info page that is one list; the adapter is set on the list once its rows have
 * arrived (action 10).
 */
public class MarketListFragment extends MarketTabFragment {
    public ListView listView;
    public BaseAdapter adapter;

    public MarketListFragment() {
    }

    public MarketListFragment(int i) {
        super(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.listView = new ListView(getActivity());
        if (this.adapter != null) {
            this.listView.setAdapter(this.adapter);
        }
        return this.listView;
    }
}
