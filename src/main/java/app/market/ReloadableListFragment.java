package app.market;

/**
 * A market-info list page whose rows are loaded asynchronously. reloadData runs on the main
 * thread once new rows are in place, and redraws the list.
 */
public abstract class ReloadableListFragment extends MarketTabFragment {

    public ReloadableListFragment() {
    }

    public ReloadableListFragment(int i) {
        super(i);
    }

    public abstract void reloadData();
}
