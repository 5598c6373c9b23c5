package hk.com.lanberel.ui.fragment;

import app.market.CoInfoFragment;

/**
 * The company profile page of the company information host: the coinfo_enq table of type 1 for the
 * stock chosen in the host.
 */
public final class CoInfoProfileTab extends CoInfoFragment {
    public static final int TAB_TYPE = 1;

    // The argument is not used; the page always shows its own table type.
    public CoInfoProfileTab(int i) {
        super(TAB_TYPE);
    }
}
