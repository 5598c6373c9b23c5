package d7;

import android.app.Fragment;

/**
 * One page of a TabPagerFragment: its title string resource, its fragment and an id that
 * broadcasts use to pick the page ("barID").
 */
public class TabPageItem {
    public final int titleResId;
    public final Fragment fragment;
    public final int viewPageID;

    public TabPageItem(int titleResId, Fragment fragment, int viewPageID) {
        this.titleResId = titleResId;
        this.fragment = fragment;
        this.viewPageID = viewPageID;
    }

    public int getViewPageID() {
        return viewPageID;
    }
}
