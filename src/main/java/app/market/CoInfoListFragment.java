package app.market;

import android.widget.BaseAdapter;

import marketinfo.MarketInfoFragment;

/**
 * A company-information list page; adapter feeds its list, whose rows report their view type
 * when tapped.
 */
public class CoInfoListFragment extends MarketInfoFragment {
    public BaseAdapter adapter;
}
