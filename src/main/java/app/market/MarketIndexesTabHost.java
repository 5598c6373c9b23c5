/*
 * Runs a tab bar over a frame of child fragments. Each page's TabBarItem has the same index in the
 * bar as the page has in pages and its MarketIndexesTab has in tabs, so one index serves all
 * three. selectTab changes the shown page for a tap (onTabChanged), a broadcast
 * (setCurrentTabItem) and view creation, and before the view exists it only records the index. The
 * broadcast receiver lives on the application context from onCreate to onDestroy.
 */
package app.market;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.handlers.ActionReceiver;
import app.marketinfo.MarketIndexesTab;
import hk.com.lanberel.istar.trade.R;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import marketinfo.MarketInfoFragment;

/**
 * Tab host of the market indexes pages (MarketIndexesTab; tabs and pages in the same order), itself
 * the indices page of the market-info centre's Market tab (MarketTabHost).
 * "MarketIndexesTabAction" broadcasts select a page (ActionReceiver kind 9).
 */
public class MarketIndexesTabHost extends MarketInfoFragment implements TabBar.OnTabChangeListener {
    public ArrayList<MarketIndexesTab> tabs = new ArrayList<>();
    public ArrayList<BaseTabFragment> pages = new ArrayList<>();
    public TabBar tabBar;
    public FrameLayout pageContainer;
    public int selectedIndex;
    /**
     * Kept so onDestroy can unregister this same receiver.
     */
    private ActionReceiver tabReceiver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WorldIndicesFragment worldIndices = new WorldIndicesFragment();
        worldIndices.setArguments(new Bundle());
        worldIndices.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_indexes_world_indices)));
        this.tabs.add(MarketIndexesTab.WorldIndices);
        this.pages.add(worldIndices);
        MarketIndexesListFragment marketIndexes = new MarketIndexesListFragment();
        marketIndexes.setArguments(new Bundle());
        marketIndexes.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_indexes_market_indexes)));
        this.tabs.add(MarketIndexesTab.MarketIndexes);
        this.pages.add(marketIndexes);

        this.tabReceiver = new ActionReceiver(this, 9);
        Context context = getActivity().getApplicationContext();
        IntentFilter filter = new IntentFilter("MarketIndexesTabAction");
        // From Android 13, a receiver registered at runtime needs an export flag. This one is
        // exported, so broadcasts from outside the app reach it as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.tabReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this.tabReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        getActivity().getApplicationContext().unregisterReceiver(this.tabReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        this.tabBar = new TabBar(getActivity());
        root.addView(this.tabBar);
        this.pageContainer = new FrameLayout(getActivity());
        // A generated id lets child fragment transactions target this frame.
        this.pageContainer.setId(View.generateViewId());
        root.addView(this.pageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        ArrayList<TabBarItem> items = new ArrayList<>();
        // The bar's items follow the order of pages, so a bar index is a page index.
        for (BaseTabFragment page : this.pages) {
            items.add(page.getTabBarItem());
        }
        this.tabBar.setItems(items);
        this.tabBar.setOnTabChangeListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        int index = this.selectedIndex;
        // Clearing selectedIndex makes selectTab treat the remembered index as new, with no
        // previous page to hide. For example, an index of 1 set before the view existed adds page
        // 1 now, while an untouched host starts at 0, world indices.
        this.selectedIndex = -1;
        selectTab(index);
    }

    // The shown page is resumed only after this host, so it is told it is visible afterwards.
    @Override
    public void onResume() {
        super.onResume();
        if (this.selectedIndex >= 0 && this.selectedIndex < this.pages.size()) {
            final BaseTabFragment page = this.pages.get(this.selectedIndex);
            getView().post(new Runnable() {
                @Override
                public void run() {
                    page.setUserVisibleHint(true);
                }
            });
        }
    }

    public void setCurrentTabItem(MarketIndexesTab tab) {
        int index = this.tabs.indexOf(tab);
        // An unknown tab (-1), or the page already shown, does nothing.
        if (index != -1 && index != this.selectedIndex) {
            selectTab(index);
        }
    }

    @Override
    public void onTabChanged(TabBar bar, TabBarItem item) {
        for (int i = 0; i < this.pages.size(); i++) {
            // Items are matched by identity, since the bar was given these same objects.
            if (this.pages.get(i).getTabBarItem() == item) {
                selectTab(i);
                return;
            }
        }
    }

    // Shows page index; the page learns it is visible (onShow) once it has been added.
    public void selectTab(int index) {
        if (index < 0 || index >= this.pages.size()) {
            return;
        }
        // Before onCreateView there is no frame to add to, so only the index is kept for
        // onViewCreated.
        if (this.pageContainer == null) {
            this.selectedIndex = index;
            return;
        }
        BaseTabFragment previous = this.selectedIndex >= 0 ? this.pages.get(this.selectedIndex) : null;
        BaseTabFragment next = this.pages.get(index);
        this.selectedIndex = index;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (previous != null && previous != next) {
            transaction.hide(previous);
            previous.setUserVisibleHint(false);
        }
        // A page is added on its first visit and after that is only hidden or shown, so the
        // fragment is not rebuilt on each tab change.
        if (next.isAdded()) {
            transaction.show(next);
        } else {
            transaction.add(this.pageContainer.getId(), next);
        }
        // Lets the commit go through even after the activity has saved its state.
        // executePendingTransactions then applies it at once, so the next page is added before it
        // is marked visible.
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
        next.setUserVisibleHint(true);
        // Keeps the bar's highlight in step when the change did not come from a tap.
        this.tabBar.setSelectedIndex(index);
    }
}
