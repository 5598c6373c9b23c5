package hk.com.lanberel.ui.fragment;

import marketinfo.MarketInfoFragment;

/**
 * The balance-sheet page of the company information host. Its controller holds which period the
 * page shows (annual when selected, interim otherwise) and reloads the page for it.
 */
public final class CoInfoBalanceTab extends MarketInfoFragment {
    public final PeriodController controller = new PeriodController();

    public CoInfoBalanceTab(int i) {
        super(i);
    }

    public final class PeriodController {
        public boolean selected = true;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void refresh() {
            refreshMarketInfo();
        }
    }
}
