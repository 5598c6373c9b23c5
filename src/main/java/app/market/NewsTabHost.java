package app.market;

import app.marketinfo.NewsTab;
import tabs.BaseTabFragment;

import java.util.ArrayList;

/**
 * Tab host whose pages are named by NewsTab; tabs holds the NewsTab of each page in fragments, in the
 * same order. "NewsTabAction" broadcasts select a page through setCurrentTabItem.
 */
public class NewsTabHost extends BaseTabFragment {
    public ArrayList<NewsTab> tabs = new ArrayList<NewsTab>();

    public void setCurrentTabItem(NewsTab tab) {
        int index = tabs.indexOf(tab);
        if (index != -1 && index != selectedIndex) {
            selectTab(index);
        }
    }
}
