/*
 * A horizontal bar of tabs, one TextView per item, all sharing the width equally. setItems
 * rebuilds the views and selects the first tab without notifying anyone. A tap reads the tab's
 * index from its view tag, highlights that tab and notifies the listener, while setSelectedIndex
 * highlights without notifying. The items list and the child views stay index-aligned, which both
 * highlight and onClick rely on.
 */
package hk.lanberel.ketradepro.marketinfo.tabbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide tab titles. Tapping a tab selects it and tells the listener.
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

    public interface OnTabChangeListener {
        void onTabChanged(TabBar tabBar, TabBarItem tabBarItem);
    }

    private final ArrayList<TabBarItem> items = new ArrayList<>();
    /**
     * -1 means no tab is selected, as after setItems with an empty list.
     */
    private int selectedIndex = -1;
    private OnTabChangeListener listener;

    public TabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TabBarItem> tabItems) {
        this.items.clear();
        this.items.addAll(tabItems);
        removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(this.items.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 16, 8, 16);
            if (this.items.get(i).getIconResId() != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, this.items.get(i).getIconResId(), 0, 0);
            }
            // The index stored as the tag is how onClick finds the matching item in items.
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 gives every tab the same share of the bar.
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Reset first so highlight(0) starts from nothing selected; the listener is not called for
        // this initial selection.
        this.selectedIndex = -1;
        if (!this.items.isEmpty()) {
            highlight(0);
        }
    }

    // Builds the tabs from a provider, e.g. a pager adapter, for its first count pages.
    public void setItems(TabBarItemProvider provider, int count) {
        ArrayList<TabBarItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(provider.getTabBarItem(i));
        }
        setItems(list);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public TabBarItem getItem(int index) {
        return this.items.get(index);
    }

    // Selects a tab without telling the listener; used when the host changes the page itself.
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < this.items.size()) {
            highlight(index);
        }
    }

    @Override
    public void onClick(View view) {
        int index = ((Integer) view.getTag()).intValue();
        // Tapping the tab that is already selected does nothing and sends no notification.
        if (index == this.selectedIndex) {
            return;
        }
        highlight(index);
        if (this.listener != null) {
            this.listener.onTabChanged(this, this.items.get(index));
        }
    }

    /**
     * Walks every child so that only the tab at index is bold and selected; this assumes every
     * child is a TextView added by setItems.
     */
    private void highlight(int index) {
        this.selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(i == index);
        }
    }
}
