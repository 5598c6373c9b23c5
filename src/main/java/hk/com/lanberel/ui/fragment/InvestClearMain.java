package hk.com.lanberel.ui.fragment;

import app.market.MarketTabFragment;

/**
 * A market-info list page whose rows are downloaded in the background. reloadData runs on the
 * main thread once the new rows are in place (TaskRunnable kind 20) and redraws the list.
 */
public abstract class InvestClearMain extends MarketTabFragment {

    public InvestClearMain() {
    }

    public InvestClearMain(int i) {
        super(i);
    }

    public abstract void reloadData();
}
