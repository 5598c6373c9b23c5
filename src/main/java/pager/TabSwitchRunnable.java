package pager;

import app.receiver.BroadcastDispatcher;
import d7.TabPagerAdapter;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;

/**
 * Posted by the tab strip receivers on "goToPageIndex": shows the page at tabIndex without
 * animation and remembers its page id as the selected one. Kind 0 comes from the top strip
 * (receiver kind 8), kind 1 from the second-level SlidingTabLayout2 (receiver kind 9); both
 * strips switch pages the same way.
 */
public final class TabSwitchRunnable implements Runnable {
    public final int kind;
    public final BroadcastDispatcher dispatcher;
    public final TabPagerAdapter adapter;
    public final String tabIndex;

    public TabSwitchRunnable(int kind, BroadcastDispatcher dispatcher, TabPagerAdapter adapter, String tabIndex) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.adapter = adapter;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        SlidingTabLayout tabLayout = (SlidingTabLayout) dispatcher.target;
        int index = Integer.parseInt(tabIndex);
        if (index < 0 || index >= tabLayout.tabContainer.getChildCount()) {
            return;
        }
        tabLayout.selectedPageId = adapter.getPage(index).viewPageID;
        tabLayout.viewPager.setCurrentItem(index, false);
    }
}
