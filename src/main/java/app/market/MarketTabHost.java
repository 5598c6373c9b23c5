package app.market;

import android.os.Bundle;

import app.handlers.ActionReceiver;
import app.marketinfo.MarketTab;
import hk.com.lanberel.istar.trade.R;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import tabs.TabHostFragment;

import java.util.ArrayList;

/**
 * Tab host whose pages are named by MarketTab; tabs holds the MarketTab of each page in fragments, in the
 * same order: AHShares (MarketTableStockFragment with "market_tab"), then the indices (MarketIndexesTabHost,
 * no MarketTab). "MarketTabAction" broadcasts select a page through setCurrentTabItem (ActionReceiver kind 7).
 */
public class MarketTabHost extends TabHostFragment {
    public ArrayList<MarketTab> tabs = new ArrayList<MarketTab>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        for (MarketTab tab : MarketTab.values()) {
            MarketTableStockFragment page = new MarketTableStockFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("market_tab", tab);
            page.setArguments(arguments);
            page.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_tab_ah_shares)));
            this.tabs.add(tab);
            this.fragments.add(page);
        }
        MarketIndexesTabHost indexes = new MarketIndexesTabHost();
        indexes.setArguments(new Bundle());
        indexes.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_tab_indexes)));
        this.fragments.add(indexes);
        registerTabReceiver(new ActionReceiver(this, 7), "MarketTabAction");
    }

    public void setCurrentTabItem(MarketTab tab) {
        int index = tabs.indexOf(tab);
        if (index != -1 && index != selectedIndex) {
            selectTab(index);
        }
    }
}
