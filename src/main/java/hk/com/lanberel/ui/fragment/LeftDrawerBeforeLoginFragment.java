/*
 * Builds the drawer list from the host activity's adapter and passes taps on. initViews finds the
 * list in the inflated layout. It wires the list only when the host is a BeforeLoginMainActivity,
 * taking its getLeftDrawerListViewAdapter and the listener from createItemClickListener.
 * onItemClick marks the tapped row as selected in that adapter, then hands the position to the
 * host's selectDrawerItem.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.drawer.LeftDrawerAdapter;
import app.fragment.BaseFragment;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

/**
 * Left drawer: a list whose rows come from the host's getLeftDrawerListViewAdapter. A tapped row is
 * handed to the host's selectDrawerItem.
 */
public class LeftDrawerBeforeLoginFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public LeftDrawerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_sec_left_drawer_before_login, container, false);
    }

    @Override
    public void initViews() {
        listView = (ListView) getView().findViewById(R.id.listView);
        // If the layout has no list or the host is another activity, adapter stays null and no
        // click listener is set, so onItemClick is not reached from this list.
        if (listView == null || !(getActivity() instanceof BeforeLoginMainActivity))
            return;
        adapter = ((BeforeLoginMainActivity) getActivity()).getLeftDrawerListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());
    }

    /**
     * Subclasses override this to send rows elsewhere, as LeftDrawerAfterLoginFragment does with
     * ListItemClickListener kind 12; by default this fragment handles the taps.
     */
    public AdapterView.OnItemClickListener createItemClickListener() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is marked before the host switches pages. This line relies on initViews
        // having set adapter, and the next line casts the host.
        adapter.setSelectedPosition(position);
        ((BeforeLoginMainActivity) getActivity()).selectDrawerItem(position);
    }
}
