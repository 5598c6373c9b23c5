package app.market;

import app.marketinfo.CenterTab;
import tabs.BaseTabFragment;

import java.util.ArrayList;

/**
 * Tab host whose pages are named by CenterTab; tabs holds the CenterTab of each page in fragments, in the
 * same order. "CenterTabAction" broadcasts select a page through setCurrentTabItem.
 */
public class CenterTabHost extends BaseTabFragment {
    public ArrayList<CenterTab> tabs = new ArrayList<CenterTab>();

    public void setCurrentTabItem(CenterTab tab) {
        int index = tabs.indexOf(tab);
        if (index != -1 && index != selectedIndex) {
            selectTab(index);
        }
    }

    /** Reloads the page being shown. */
    public void refreshMarketInfo() {
        if (getSelectedFragment() != null) {
            getSelectedFragment().refreshMarketInfo();
        }
    }
}
