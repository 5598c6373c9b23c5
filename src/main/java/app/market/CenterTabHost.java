package app.market;

import android.os.Bundle;

import app.handlers.ActionReceiver;
import app.marketinfo.CenterTab;
import hk.com.lanberel.istar.trade.R;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import marketinfo.MarketInfoFragment;
import tabs.TabHostFragment;

import java.util.ArrayList;

/**
 * The market-info centre (the after-login "quote" page). Tab host whose pages are named by CenterTab; tabs holds
 * the CenterTab of each page in fragments, in the same order: Quote (QuoteFragment), Market (MarketTabHost),
 * CoInfo (the company-info host) and News (NewsTabHost). Industry has no page. "CenterTabAction" broadcasts
 * select a page through setCurrentTabItem (ActionReceiver kind 8).
 */
public class CenterTabHost extends TabHostFragment {
    public ArrayList<CenterTab> tabs = new ArrayList<CenterTab>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPage(CenterTab.Quote, new QuoteFragment(), R.string.center_tab_quote);
        addPage(CenterTab.Market, new MarketTabHost(), R.string.center_tab_market);
        addPage(CenterTab.CoInfo, new hk.com.lanberel.ui.fragment.CoInfoFragment(), R.string.center_tab_coinfo);
        addPage(CenterTab.News, new NewsTabHost(), R.string.center_tab_news);
        registerTabReceiver(new ActionReceiver(this, 8), "CenterTabAction");
    }

    private void addPage(CenterTab tab, MarketInfoFragment page, int title) {
        page.setArguments(new Bundle());
        page.setTabBarItem(new TabBarItem(getActivity().getString(title)));
        this.tabs.add(tab);
        this.fragments.add(page);
    }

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
