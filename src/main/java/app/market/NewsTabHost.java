package app.market;

import android.os.Bundle;

import app.handlers.ActionReceiver;
import app.marketinfo.NewsTab;
import hk.com.lanberel.istar.trade.R;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import tabs.TabHostFragment;

import java.util.ArrayList;

/**
 * Tab host whose pages are named by NewsTab; tabs holds the NewsTab of each page in fragments, in the
 * same order. Its one page is the news list (NewsFragment: market news until a code is given, then the company's);
 * CompanyWebPage has no page here. "NewsTabAction" broadcasts select a page through setCurrentTabItem and
 * hand it their "StockCodeKey" (ActionReceiver's default kind).
 */
public class NewsTabHost extends TabHostFragment {
    public ArrayList<NewsTab> tabs = new ArrayList<NewsTab>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NewsFragment news = new NewsFragment();
        news.setArguments(new Bundle());
        news.setListType(NewsTab.Company);
        news.setTabBarItem(new TabBarItem(getActivity().getString(R.string.center_tab_news)));   // market or company news
        this.tabs.add(NewsTab.Company);
        this.fragments.add(news);
        registerTabReceiver(new ActionReceiver(this, 11), "NewsTabAction");
    }

    public void setCurrentTabItem(NewsTab tab) {
        int index = tabs.indexOf(tab);
        if (index != -1 && index != selectedIndex) {
            selectTab(index);
        }
    }
}
