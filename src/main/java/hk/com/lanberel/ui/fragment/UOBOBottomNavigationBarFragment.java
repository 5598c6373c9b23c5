/*
 * Builds a five-tab bar whose taps become app-wide broadcasts, not direct navigation. initViews
 * finds each tab's icon and label and tags each tab's container with the matching action string
 * from TAB_ACTIONS. It then registers a BroadcastDispatcher for those same actions plus
 * "webViewOpened", so the bar also hears the broadcasts it sends itself. onClick reads the tag
 * back and broadcasts it, defaultStyle returns every tab to its unselected look, and onDestroyView
 * drops the receiver.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;

/**
 * Bottom navigation bar with five tabs (derivatives, watchlist, stock options, orders and trades,
 * settings). The selected tab is highlighted from the broadcasts the pages send (BroadcastDispatcher
 * kind 18); a tap broadcasts the tab's action.
 */
public class UOBOBottomNavigationBarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index i is the action of the i-th tab in the array built in initViews, so reordering this
     * array or that one changes which tab sends which action. Each string is both sent on a tap
     * and listened for.
     */
    public static final String[] TAB_ACTIONS = {"derivativeSelectFragment", "watchlistFragment",
            "UOBOStockOptionFragment", "orderTradesFragment", "settingActivity"};

    public LinearLayout tabMenuLayout;
    public ImageView derivativeTabImageView;
    public TextView derivativeTabTextView;
    public ImageView watchlistTabImageView;
    public TextView watchlistTabTextView;
    public ImageView stockOptionTabImageView;
    public TextView stockOptionTabTextView;
    public ImageView orderTradesTabImageView;
    public TextView orderTradesTabTextView;
    public ImageView settingTabImageView;
    public TextView settingTabTextView;
    public BroadcastDispatcher tabReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uobo_bottom_navigation_bar, container, false);
    }

    @Override
    public void initViews() {
        // getView() returns the layout inflated in onCreateView, so this must run after
        // onCreateView; before that it is null and the lookups below throw.
        View view = getView();
        tabMenuLayout = (LinearLayout) view.findViewById(R.id.tabMenuLayout);
        derivativeTabImageView = (ImageView) view.findViewById(R.id.derivativeTabImageView);
        derivativeTabTextView = (TextView) view.findViewById(R.id.derivativeTabTextView);
        watchlistTabImageView = (ImageView) view.findViewById(R.id.watchlistTabImageView);
        watchlistTabTextView = (TextView) view.findViewById(R.id.watchlistTabTextView);
        stockOptionTabImageView = (ImageView) view.findViewById(R.id.stockOptionTabImageView);
        stockOptionTabTextView = (TextView) view.findViewById(R.id.stockOptionTabTextView);
        orderTradesTabImageView = (ImageView) view.findViewById(R.id.orderTradesTabImageView);
        orderTradesTabTextView = (TextView) view.findViewById(R.id.orderTradesTabTextView);
        settingTabImageView = (ImageView) view.findViewById(R.id.settingTabImageView);
        settingTabTextView = (TextView) view.findViewById(R.id.settingTabTextView);

        // The listener and tag go on each icon's parent, the container holding icon and label, so
        // a tap anywhere in the tab counts. For example, index 2 tags the stock option container
        // with "UOBOStockOptionFragment".
        View[] tabs = {derivativeTabImageView, watchlistTabImageView, stockOptionTabImageView,
                orderTradesTabImageView, settingTabImageView};
        for (int i = 0; i < tabs.length; i++) {
            ((View) tabs[i].getParent()).setTag(TAB_ACTIONS[i]);
            ((View) tabs[i].getParent()).setOnClickListener(this);
        }

        IntentFilter filter = new IntentFilter();
        for (String action : TAB_ACTIONS)
            filter.addAction(action);
        filter.addAction("webViewOpened");
        // The receiver is registered with the activity here, so it must be unregistered with that
        // same activity, as onDestroyView does.
        tabReceiver = new BroadcastDispatcher(this, 18);
        ReceiverUtils.registerReceiver(getActivity(), tabReceiver, filter);
        // Tabs start unselected; any highlight comes later from received broadcasts.
        defaultStyle();
    }

    /**
     * Puts every tab back to its unselected icon and text colour.
     */
    public void defaultStyle() {
        derivativeTabImageView.setImageResource(R.drawable.tabbar_item1);
        watchlistTabImageView.setImageResource(R.drawable.tabbar_item2);
        stockOptionTabImageView.setImageResource(R.drawable.tabbar_item3);
        orderTradesTabImageView.setImageResource(R.drawable.tabbar_item2);
        settingTabImageView.setImageResource(R.drawable.tabbar_item6);
        int textColor = getResources().getColor(R.color.theme1_tabfragment_item_text);
        derivativeTabTextView.setTextColor(textColor);
        watchlistTabTextView.setTextColor(textColor);
        stockOptionTabTextView.setTextColor(textColor);
        orderTradesTabTextView.setTextColor(textColor);
        // The setting tab's label takes its own colour resource, unlike the other four.
        settingTabTextView.setTextColor(getResources().getColor(R.color.theme1_tabfragment_item_menu_text));
        tabMenuLayout.setBackgroundResource(R.color.theme1_tabfragment_tab_menu_background);
    }

    @Override
    public void onClick(View v) {
        // The tag is the action string set in initViews. The intent carries no extras, so
        // receivers act on the action alone.
        getActivity().sendBroadcast(new Intent((String) v.getTag()));
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(tabReceiver);
        super.onDestroyView();
    }
}
