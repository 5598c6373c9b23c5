package hk.com.lanberel.ui.fragment;

/**
 * Action bar of the CN (A-share) screens. It is the standard bar without the client account label;
 * the title carries the product or page name and both drawers are reachable.
 */
public class CNActionBarFragment extends ActionBarFragment {

    @Override
    public void initViews() {
        super.initViews();
        clientAccSelectionEnabled = false;
        setClientAccSelectionEnabled(false);
    }

    @Override
    public void setClientAccSelectionEnabled(boolean enabled) {
        super.setClientAccSelectionEnabled(false);
    }
}
