package tabs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.handlers.ActionReceiver;
import core.AppContext;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import marketinfo.MarketInfoFragment;
import util.ReceiverUtils;

import java.util.ArrayList;

/**
 * A market-info tab host: a tab bar over one page at a time. Subclasses fill fragments (one page
 * per tab, each with its tab bar item) in onCreate; the tab bar and the page container are added
 * to the subclass's own layout when its view is created. A host is itself a page, so hosts nest.
 */
public class TabHostFragment extends MarketInfoFragment implements TabBar.OnTabChangeListener {
    public ArrayList<MarketInfoFragment> fragments = new ArrayList<MarketInfoFragment>();
    public TabBar tabBar;
    public FrameLayout pageContainer;
    public int selectedIndex;
    /** When on, being shown again after a hide counts as a resume and refreshes the page. */
    public boolean fragmentLiveCycle = false;

    /** Selects this host's pages on its tab-switch broadcasts while the host exists. */
    public ActionReceiver tabReceiver;

    public void registerTabReceiver(ActionReceiver receiver, String action) {
        this.tabReceiver = receiver;
        ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), receiver, new IntentFilter(action));
    }

    @Override
    public void onDestroy() {
        if (this.tabReceiver != null) {
            AppContext.getGlobalContext().unregisterReceiver(this.tabReceiver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    public void setFragmentLiveCycle(boolean fragmentLiveCycle) {
        this.fragmentLiveCycle = fragmentLiveCycle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && fragmentLiveCycle) {
            onResumeRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ViewGroup root = (ViewGroup) view;
        tabBar = new TabBar(getActivity());
        root.addView(tabBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageContainer = new FrameLayout(getActivity());
        pageContainer.setId(View.generateViewId());
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        ArrayList<TabBarItem> items = new ArrayList<TabBarItem>();
        for (MarketInfoFragment fragment : fragments) {
            items.add(fragment.getTabBarItem());
        }
        tabBar.setItems(items);
        tabBar.setOnTabChangeListener(this);
        int index = selectedIndex;
        selectedIndex = -1;
        selectTab(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    /** Runs each time the host comes back to the front. */
    public void onResumeRefresh() {
        if (tabBar != null) {
            tabBar.setSelectedIndex(selectedIndex);
        }
    }

    @Override
    public void onTabChanged(TabBar tabBar, TabBarItem tabBarItem) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getTabBarItem() == tabBarItem) {
                selectTab(i);
                return;
            }
        }
    }

    /** Shows page index and hides the one shown before. Before the view exists it only records the index. */
    public void selectTab(int index) {
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        if (pageContainer == null) {
            selectedIndex = index;
            return;
        }
        MarketInfoFragment previous = getSelectedFragment();
        MarketInfoFragment next = fragments.get(index);
        selectedIndex = index;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (previous != null && previous != next) {
            transaction.hide(previous);
            previous.setUserVisibleHint(false);
        }
        if (next.isAdded()) {
            transaction.show(next);
        } else {
            transaction.add(pageContainer.getId(), next);
        }
        transaction.commitAllowingStateLoss();
        next.setUserVisibleHint(true);
        tabBar.setSelectedIndex(index);
    }

    public MarketInfoFragment getSelectedFragment() {
        if (selectedIndex >= 0 && selectedIndex < fragments.size()) {
            return fragments.get(selectedIndex);
        }
        return null;
    }
}
