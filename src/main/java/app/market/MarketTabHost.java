package app.market;

import app.marketinfo.MarketTab;
import tabs.BaseTabFragment;

import java.util.ArrayList;

/**
 * Tab host whose pages are named by MarketTab; tabs holds the MarketTab of each page in fragments, in the
 * same order. "MarketTabAction" broadcasts select a page through setCurrentTabItem.
 */
public class MarketTabHost extends BaseTabFragment {
    public ArrayList<MarketTab> tabs = new ArrayList<MarketTab>();

    public void setCurrentTabItem(MarketTab tab) {
        int index = tabs.indexOf(tab);
        if (index != -1 && index != selectedIndex) {
            selectTab(index);
        }
    }
}
