/*
 * Adapts a list of TabPageItem to a fragment pager: the page count is the list size, and the
 * fragment and title for a position come from the item at that index.
 */
package d7;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a tab pager, one per TabPageItem, titled from the item's string resource.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Stored as given, so it is the same list the TabPagerFragment holds.
     */
    public final ArrayList<TabPageItem> pageItems;
    public final Context context;

    public TabPagerAdapter(FragmentManager fragmentManager, ArrayList<TabPageItem> pageItems, Context context) {
        super(fragmentManager);
        this.pageItems = pageItems;
        this.context = context;
    }

    public TabPageItem getPage(int position) {
        return pageItems.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return pageItems.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read from the context on every call, so it follows that context's current
        // resources.
        return context.getString(pageItems.get(position).titleResId);
    }
}
