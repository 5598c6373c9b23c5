package app.receiver;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import app.market.MarketTabFragment;
import tabs.TabHostFragment;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItemProvider;

/**
 * Pages and titles are all read from owner.fragments, so page n, its title and its tab bar item
 * describe the same fragment. Every tab must be a MarketTabFragment.
 */
public final class NewsPagerAdapter extends FragmentStatePagerAdapter implements TabBarItemProvider
{
    public final TabHostFragment owner;

    public NewsPagerAdapter(final TabHostFragment owner, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return this.owner.fragments.size();
    }

    @Override
    public final Fragment getItem(final int position) {
        return this.owner.fragments.get(position);
    }

    @Override
    public final String getPageTitle(final int position) {
        return ((MarketTabFragment)this.owner.fragments.get(position)).getTabBarItem().getTitle();
    }

    @Override
    public final TabBarItem getTabBarItem(final int position) {
        return ((MarketTabFragment)this.owner.fragments.get(position)).getTabBarItem();
    }
}
