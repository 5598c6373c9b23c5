package hk.com.lanberel.ui.fragment;

import app.market.CoInfoFragment;

/**
 * The profit and loss statement page of the company information host: the coinfo_enq table of type 2 for the
 * stock chosen in the host.
 */
public final class CoInfoPLTab extends CoInfoFragment {
    public static final int TAB_TYPE = 2;

    // The argument is not used; the page always shows its own table type.
    public CoInfoPLTab(int i) {
        super(TAB_TYPE);
    }
}
