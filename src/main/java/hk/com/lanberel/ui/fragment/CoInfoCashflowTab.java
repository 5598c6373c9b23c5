package hk.com.lanberel.ui.fragment;

import app.market.CoInfoFragment;

/**
 * The cash flow statement page of the company information host: the coinfo_enq table of type 4 for the
 * stock chosen in the host.
 */
public final class CoInfoCashflowTab extends CoInfoFragment {
    public static final int TAB_TYPE = 4;

    // The argument is not used; the page always shows its own table type.
    public CoInfoCashflowTab(int i) {
        super(TAB_TYPE);
    }
}
