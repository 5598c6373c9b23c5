package app.market;

import android.widget.BaseAdapter;

import marketinfo.MarketInfoFragment;

/**
 * The dividends list page. Tapping the "load more" row (view type 1 in adapter) asks for the next
 * batch after dividendsFrom for the stock codes in codes; loadingMore stays set while
 * that request is running.
 */
public class DividendsListFragment extends MarketInfoFragment {
    public BaseAdapter adapter;
    public boolean loadingMore;
    public int dividendsFrom;
    public String codes;
}
