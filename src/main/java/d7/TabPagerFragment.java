/*
 * A fragment that shows pages in a LockableViewPager with an optional SlidingTabLayout strip. The
 * host sets the public fields or setters before the view is created, because onViewCreated reads
 * pageItems, viewPagerID, slidingTabsID, selectedIndex and initialPosition only then. onCreateView
 * inflates layoutID and adds a hidden refresh button. onViewCreated builds the adapter on the
 * child fragment manager, picks the first page and links the strip. setUserVisibleHint later
 * passes visibility on to the current page.
 */
package d7;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.tabbar.LockableViewPager;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.view.PressedEffectImageButton;

import java.util.ArrayList;

/**
 * A tab bar over a view pager. The pages come from pageItems and the view from layoutID, which
 * must hold the pager (viewPagerID) and the tab strip (slidingTabsID). Pages may themselves be
 * TabPagerFragments, which then hold their pages in their own child fragment manager.
 */
public class TabPagerFragment extends Fragment {
    public TabbarMode tabbarStyle = TabbarMode.TEXT;
    public boolean swipeAble = true;
    public boolean highlightEnabled = true;
    public ArrayList<TabPageItem> pageItems = new ArrayList<TabPageItem>();
    public int layoutID = R.layout.view_top_bar_1;
    public int initialPosition;
    /**
     * -1 means no page was chosen. A value of 0 or more takes precedence over initialPosition; for
     * example, selectedIndex 2 with initialPosition 0 opens page 2.
     */
    public int selectedIndex = -1;
    public int viewPagerID = R.id.viewpager;
    public int slidingTabsID = R.id.sliding_tabs;

    public LockableViewPager mViewPager;
    public SlidingTabLayout slidingTabs;
    public PressedEffectImageButton refreshButton;

    /**
     * Gives viewPageID 0; the two factories below both pass the given id through and build the
     * same item.
     */
    public static TabPageItem createPageItem(int titleResId, Fragment fragment) {
        return new TabPageItem(titleResId, fragment, 0);
    }

    public static TabPageItem createSubPageItem(int titleResId, Fragment fragment, int viewPageID) {
        return new TabPageItem(titleResId, fragment, viewPageID);
    }

    public static TabPageItem createTabPageItem(int titleResId, Fragment fragment, int viewPageID) {
        return new TabPageItem(titleResId, fragment, viewPageID);
    }

    public void setTabbarMode(TabbarMode mode) {
        this.tabbarStyle = mode;
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setPageItems(ArrayList<TabPageItem> pageItems) {
        // Must be called before onViewCreated, because the adapter keeps the list it was handed
        // then and does not see a later replacement.
        this.pageItems = pageItems;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public int getViewPagerID() {
        return viewPagerID;
    }

    public PressedEffectImageButton getRefreshButton() {
        return refreshButton;
    }

    public LockableViewPager getViewPager() {
        return mViewPager;
    }

    /** A tab coming on show shows its current page again (its pages' own hints did not change). */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // mViewPager is null until onViewCreated, and the size check keeps the lookup inside the
        // list.
        if (visible && mViewPager != null && mViewPager.getCurrentItem() < pageItems.size()) {
            Fragment page = pageItems.get(mViewPager.getCurrentItem()).fragment;
            // Only a resumed page is told; a page that is not resumed is left alone.
            if (page.isResumed()) {
                page.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutID, container, false);
        // The refresh button stays hidden until the host shows it.
        refreshButton = new PressedEffectImageButton(inflater.getContext());
        refreshButton.setImageResource(android.R.drawable.ic_popup_sync);
        refreshButton.setVisibility(View.GONE);
        ((ViewGroup) view).addView(refreshButton, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (LockableViewPager) view.findViewById(viewPagerID);
        // The child fragment manager keeps each nested TabPagerFragment's pages apart from its
        // parent's pages; the activity is the context the titles are read from.
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pageItems, getActivity()));
        int position = selectedIndex >= 0 ? selectedIndex : initialPosition;
        // A start position past the end is ignored and the pager keeps its own current item; for
        // example, position 5 with 3 pages.
        if (position < pageItems.size()) {
            mViewPager.setCurrentItem(position, false);
        }
        slidingTabs = (SlidingTabLayout) view.findViewById(slidingTabsID);
        // A layout without the tab strip is accepted; the pager still works, just without tabs.
        if (slidingTabs != null) {
            slidingTabs.setViewPager(mViewPager);
        }
    }
}
