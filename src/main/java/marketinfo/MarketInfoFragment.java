package marketinfo;

import app.market.BaseTabFragment;

/**
 * A page of the market-info screens. The page reloads its data in refreshMarketInfo, which runs
 * each time the page is shown (selected in its host, or resumed while selected). host is the
 * response handler whose target is the tab host that holds the page, if any.
 */
public class MarketInfoFragment extends BaseTabFragment {
    public Object host;

    public MarketInfoFragment() {
    }

    // The argument is not used.
    public MarketInfoFragment(int i) {
        super(i);
    }

    public void refreshMarketInfo() {
    }

    // A page resumed while it is the visible one counts as shown; a page hidden by its host is
    // not refreshed until it is selected again.
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onShow();
        }
    }

    @Override
    public void onShow() {
        refreshMarketInfo();
    }
}
