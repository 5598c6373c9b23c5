/*
 * Base for tab pages: it turns the fragment's user-visible hint into onShow and onHide calls that
 * subclasses override, and it keeps a tab bar item that is created on demand.
 */
package app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseSpiceFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;

public class BaseTabFragment extends BaseSpiceFragment {
    public TabBarItem tabBarItem;

    public BaseTabFragment() {
    }

    /**
     * Empty hook, called from setUserVisibleHint when the fragment is resumed and becoming
     * visible.
     */
    public void onShow() {
    }

    public void onHide() {
    }

    public void setTabBarItem(TabBarItem tabBarItem) {
        this.tabBarItem = tabBarItem;
    }

    /**
     * Never returns null. With nothing set, it stores and returns a placeholder item holding an
     * empty title and 0, so later calls get that same object.
     */
    public TabBarItem getTabBarItem() {
        if(this.tabBarItem == null) {
            this.tabBarItem = new TabBarItem("", 0);
        }
        return this.tabBarItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        TextView view = new TextView(this.getActivity());
        view.setText("BaseFragment");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // A hint that arrives before the fragment is resumed only records visibility; no hook
        // fires for it.
        if(this.isResumed()) {
            if(visible) {
                this.onShow();
            } else {
                this.onHide();
            }
        }
    }

    // The argument is not used.
    public BaseTabFragment(int i) {
    }
}
