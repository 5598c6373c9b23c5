package hk.com.lanberel.ui.fragment;

import app.market.CoInfoFragment;

/**
 * The balance sheet page of the company information host: the coinfo_enq table of type 3 for the
 * stock chosen in the host. Its controller (ClickHandler's target) holds a selected flag and
 * reloads the page; nothing in the app sends a period with the request.
 */
public final class CoInfoBalanceTab extends CoInfoFragment {
    public static final int TAB_TYPE = 3;
    public final PeriodController controller = new PeriodController();

    // The argument is not used; the page always shows its own table type.
    public CoInfoBalanceTab(int i) {
        super(TAB_TYPE);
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
