package hk.lanberel.ketradepro.marketinfo.tabbar;

/**
 * Supplies the tab bar item of each page, e.g. a pager adapter whose pages are tab fragments.
 */
public interface TabBarItemProvider {
    TabBarItem getTabBarItem(int position);
}
