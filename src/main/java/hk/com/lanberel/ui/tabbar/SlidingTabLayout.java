/*
 * Draws one equal-width text tab per page of a ViewPager's adapter and keeps the highlighted tab
 * in step with the pager. setViewPager hooks two pager listeners. Page changes call
 * updateSelection, and adapter changes rebuild the tabs through populateTabs, which ends by
 * highlighting the current page. A BroadcastDispatcher built with getReceiverKind() is registered
 * on each attach and unregistered on detach, so a subclass changes broadcast handling just by
 * overriding that method.
 */
package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

/**
 * A strip of tab titles bound to a ViewPager: one title per page, tapping a title shows its page
 * and the title of the page on show is highlighted. While attached it listens for the page
 * switch broadcasts of the menu bar and the trade screens (BroadcastDispatcher kind 8).
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public LinearLayout tabStrip;
    /** The same strip; the broadcast handlers hide it and count its tabs through this name. */
    public LinearLayout tabContainer;
    public ViewPager viewPager;
    /** The page id (TabPageItem.viewPageID) of the page last picked from the menu. */
    public int selectedPageId = -1;
    public boolean highlightEnabled = true;
    public int selectedColor = 0xFFFFFFFF;
    public int unselectedColor = 0xFF9E9E9E;
    public BroadcastDispatcher receiver;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        // Both names refer to one LinearLayout, so hiding or counting through tabContainer affects
        // exactly the tabs built in tabStrip.
        tabContainer = tabStrip;
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getReceiverKind() {
        return 8;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Old tabs are cleared first; with a null pager the strip stays empty and no listener is
        // added.
        tabStrip.removeAllViews();
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        // The trade screens give the pager a new adapter on every resume; the titles follow it.
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager changedPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                populateTabs();
            }
        });
        populateTabs();
    }

    public void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Twelve density-independent pixels converted to pixels; at density 2 that is 24
            // pixels on every side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // The loop index is copied into a final local because each click listener needs its
            // own fixed position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 makes all tabs share the strip's width equally;
            // setFillViewport in the constructor stretches the strip to the view's width.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        updateSelection(viewPager.getCurrentItem());
    }

    public void updateSelection(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            // With highlightEnabled false, every tab gets the unselected colour and normal weight.
            boolean selected = highlightEnabled && i == position;
            tab.setTextColor(selected ? selectedColor : unselectedColor);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        // getChildAt gives null for a position outside the strip, such as -1 or any position in an
        // empty strip, so no scroll happens then. Otherwise the tab is centred: left 300, width
        // 100 and view width 400 scroll to 300 - 150 = 150.
        View selectedTab = tabStrip.getChildAt(position);
        if (selectedTab != null) {
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is made on each attach, after construction has finished, so a subclass's
        // getReceiverKind is already in effect.
        receiver = new BroadcastDispatcher(this, getReceiverKind());
        IntentFilter filter = new IntentFilter();
        filter.addAction("menuBtnClick");
        filter.addAction("menuCloseBtnClick");
        filter.addAction("goToPageIndex");
        filter.addAction("goToPageIndexQueryDetail");
        filter.addAction("webViewOpened");
        filter.addAction("goBackToQuickOrderInput");
        filter.addAction("goBackToWatchList");
        filter.addAction("hideFragmentHeaderTextView");
        ReceiverUtils.registerReceiver(getContext(), receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            // Clearing the field stops a later detach from unregistering the same receiver twice.
            receiver = null;
        }
        super.onDetachedFromWindow();
    }
}
