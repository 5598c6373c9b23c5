package hk.lanberel.ketradepro.marketinfo.tabbar;

/**
 * One tab of a TabBar: its title and an optional icon resource (0 for none).
 */
public class TabBarItem {
    private final String title;
    private final int iconResId;

    public TabBarItem(String title) {
        this(title, 0);
    }

    public TabBarItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIconResId() {
        return this.iconResId;
    }
}
