package hk.com.lanberel.ui.fragment;

import app.market.ReloadableListFragment;

/**
 * The market-info list page of app.market.ReloadableListFragment under the name TaskRunnable kind 20 uses:
 * reloadData redraws the list once new rows are in place.
 */
public abstract class InvestClearMain extends ReloadableListFragment {

    public InvestClearMain() {
    }

    public InvestClearMain(int i) {
        super(i);
    }
}
