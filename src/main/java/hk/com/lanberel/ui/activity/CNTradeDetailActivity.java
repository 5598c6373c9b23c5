/*
 * Runs the CN trade detail screen: one tab per recognised code in ExtendedApplication.marketCodes,
 * each tab a nested pager with detail, order, position and cash pages for that market.
 * createContentFragment builds the tabs and stores them in pageItems, tabFragment and
 * tabFragments. onResume, which depends on those fields, binds the ViewPager to pageItems, opens
 * the tab named by the "initTab" extra and attaches marketChange. marketChange broadcasts
 * CNReloadStock with the market code of the selected tab. Between onResume and onPause the
 * receiver listens on the global context for gotoQueryDetail, changeMarket and reloadDatainTrade.
 */
package hk.com.lanberel.ui.activity;

import app.receiver.BroadcastDispatcher;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import d7.TabPageItem;
import d7.TabPagerAdapter;
import d7.TabPagerFragment;
import d7.TabbarMode;

import ui.ClickAction;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.TradeDetailCashFragment;
import hk.com.lanberel.ui.fragment.TradeDetailOrderFragment;
import hk.com.lanberel.ui.fragment.TradeDetailFragment;
import hk.com.lanberel.ui.fragment.TradeDetailHeaderFragment;
import hk.com.lanberel.ui.fragment.TradeDetailPositionFragment;
import hk.com.lanberel.ui.tabbar.LockableViewPager;
import hk.com.lanberel.ui.view.PressedEffectImageButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dispatch.ApiHelper;

import util.ReceiverUtils;

import core.AppContext;

public class CNTradeDetailActivity extends BeforeLoginMainActivity {
	public TradeDetailHeaderFragment headerFragment;
	public int	initialTab;
	/** Index of the market now chosen (0-2), set by the "changeMarket" broadcast. */
	public int marketIndex;
	public TabPagerFragment tabFragment;
	public LockableViewPager viewPager;
	public PressedEffectImageButton refreshButton;

	final public ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();
    public final BroadcastDispatcher receiver = new BroadcastDispatcher(this, 23);
	public ArrayList<TabPageItem> pageItems = new ArrayList<TabPageItem>();
	public FrameLayout	fixedHeader;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_cntrade;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Paired with the registration in onResume on the same global context. Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		AppContext.getGlobalContext().unregisterReceiver(this.receiver);
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gotoQueryDetail");
		intentFilter.addAction("changeMarket");
		intentFilter.addAction("reloadDatainTrade");
		ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), this.receiver, intentFilter);

		this.fixedHeader = (FrameLayout)findViewById(R.id.fixedHeader);
		
		
		// ------------------
		// Setup our ViewPager and pass the pageItems so that the adapter can cache up PageCount
		// ------------------
        this.viewPager = (LockableViewPager)this.findViewById(this.tabFragment.getViewPagerID());
		this.viewPager.setAdapter(new TabPagerAdapter(this.getFragmentManager(), this.pageItems, this)); 
		// Opens the tab from the "initTab" extra; for example, 2 selects the third market tab.
		// This runs before marketChange is attached, so the initial move sends no CNReloadStock
		// broadcast.
		this.viewPager.setCurrentItem(this.initialTab, true);
		// Removing the listener before adding it keeps a single registration across repeated
		// resumes. The adapter itself is replaced on each resume.
		this.viewPager.removeOnPageChangeListener(this.marketChange);
		this.viewPager.addOnPageChangeListener(this.marketChange);
		
		this.refreshButton = this.tabFragment.getRefreshButton();
		this.refreshButton.setVisibility(View.VISIBLE);
		this.refreshButton.setOnClickListener(new ClickAction(9));    
   }
	
	/** A market tab brought into view makes its trade page the current one, which reloads it. */
	public final ViewPager.OnPageChangeListener marketChange = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// position indexes marketCodes directly. This matches the tab order only when every
			// code produced a tab in createContentFragment.
			AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CNReloadStock", "currentMarket", ExtendedApplication.marketCodes[position]));
		}
	};

	@Override
	public final void setupBars(int position) {
		super.setupBars(position);
		this.getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
		this.getFooterBarFragment().setVisible(true);
	}
	
	@Override
	public final Fragment createContentFragment(int position) {
		ApiHelper.prepare();
		Intent intent = this.getIntent();
		// A missing extra gives 0. The same value selects the starting market tab in onResume and
		// is passed to every TradeDetailFragment.
		this.initialTab = intent.getIntExtra("initTab",0);

		
		// -----------
		// Create our main view tabFragment
		// -----------
		TabPagerFragment tabFragment = new TabPagerFragment();
		// These fields are assigned directly first. The setters below then change the tab bar mode
		// to TEXT and turn swiping off, replacing the TEXT_IMAGE and true set here.
		tabFragment.initialPosition = 0;
		tabFragment.tabbarStyle = TabbarMode.TEXT_IMAGE;
		tabFragment.swipeAble = true;
		tabFragment.pageItems = new ArrayList<TabPageItem>();
		tabFragment.selectedIndex = -1;
		tabFragment.viewPagerID = R.id.viewpager;
		tabFragment.slidingTabsID = R.id.sliding_tabs;
		tabFragment.layoutID = R.layout.view_top_bar2;
		tabFragment.highlightEnabled = true;
		// Hides the action bar fragment's view. The layout must contain actionbarFragment, and its
		// view must exist by this point.
		this.getFragmentManager().findFragmentById(R.id.actionbarFragment).getView().setVisibility(View.GONE);
		this.tabFragment = tabFragment;
		tabFragment.setTabbarMode(TabbarMode.TEXT);
		tabFragment.setSwipeAble(false);
		tabFragment.setHighlightEnabled(true);
		
		// -----------
		// Create our level pages
		// -----------
		ArrayList<TabPageItem> tabItems = new ArrayList<TabPageItem>();
		ArrayList<TabPageItem> subItems = new ArrayList<TabPageItem>();

		// Tabs are added in marketCodes order, one branch per recognised code. A code that matches
		// no branch adds no tab.
		List<String> exchanges = Arrays.asList(ExtendedApplication.marketCodes);
	
		for (int i = 0; i < exchanges.size(); i++){
			
			if ((exchanges.get(i)).equals("SHA")){
				TabPagerFragment subPageFragment  = new TabPagerFragment();
				subPageFragment.setTabbarMode(TabbarMode.TEXT);
				subItems = new ArrayList<TabPageItem>();
				// Each market tab gets four sub-pages numbered 1 to 4: detail (which also takes
				// initialTab), order, position and cash. Every sub-page is bound to that market's
				// code.
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item1_text,TradeDetailFragment.newInstance(this.initialTab, "SHA"), 1));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item2_text,TradeDetailOrderFragment.newInstance("SHA"), 2));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item3_text,TradeDetailPositionFragment.newInstance("SHA"), 3));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item4_text,TradeDetailCashFragment.newInstance("SHA"), 4));
				subPageFragment.setPageItems(subItems);
	
				tabFragments.add(subPageFragment);
				// The third argument is the code's position in marketCodes as found by indexOf,
				// which returns the first match.
				tabItems.add(TabPagerFragment.createTabPageItem(R.string.CN_watchlist_item1_text, subPageFragment, exchanges.indexOf("SHA")));
			}
			
			if ((exchanges.get(i)).equals("HKEX")){
				TabPagerFragment subPageFragment  = new TabPagerFragment();
				subPageFragment.setTabbarMode(TabbarMode.TEXT);
				subItems = new ArrayList<TabPageItem>();
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item1_text,TradeDetailFragment.newInstance(this.initialTab, "HKEX"), 1));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item2_text,TradeDetailOrderFragment.newInstance("HKEX"), 2));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item3_text,TradeDetailPositionFragment.newInstance("HKEX"), 3));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item4_text,TradeDetailCashFragment.newInstance("HKEX"), 4));
				subPageFragment.setPageItems(subItems);
	
				tabFragments.add(subPageFragment);
				tabItems.add(TabPagerFragment.createTabPageItem(R.string.CN_watchlist_item2_text, subPageFragment, exchanges.indexOf("HKEX")));
				
			}
			
			if ((exchanges.get(i)).equals("US")){
				TabPagerFragment subPageFragment  = new TabPagerFragment();
				subPageFragment.setTabbarMode(TabbarMode.TEXT);
				subItems = new ArrayList<TabPageItem>();
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item1_text,TradeDetailFragment.newInstance(this.initialTab, "US"), 1));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item2_text,TradeDetailOrderFragment.newInstance("US"), 2));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item3_text,TradeDetailPositionFragment.newInstance("US"), 3));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item4_text,TradeDetailCashFragment.newInstance("US"), 4));
				subPageFragment.setPageItems(subItems);
	
				tabFragments.add(subPageFragment);
				tabItems.add(TabPagerFragment.createTabPageItem(R.string.CN_watchlist_item3_text, subPageFragment, exchanges.indexOf("US")));
			}
			
			// Unlike the three exact matches above, this branch accepts any code that contains
			// OTHER.
			if ((exchanges.get(i)).contains("OTHER")){
				TabPagerFragment subPageFragment  = new TabPagerFragment();
				subPageFragment.setTabbarMode(TabbarMode.TEXT);
				subItems = new ArrayList<TabPageItem>();
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item1_text,TradeDetailFragment.newInstance(this.initialTab, "OTHER"), 1));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item2_text,TradeDetailOrderFragment.newInstance("OTHER"), 2));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item3_text,TradeDetailPositionFragment.newInstance("OTHER"), 3));
				subItems.add(TabPagerFragment.createSubPageItem(R.string.CN_trade_detail_item4_text,TradeDetailCashFragment.newInstance("OTHER"), 4));
				subPageFragment.setPageItems(subItems);
	
				tabFragments.add(subPageFragment);
				tabItems.add(TabPagerFragment.createTabPageItem(R.string.CN_watchlist_item4_text, subPageFragment, exchanges.indexOf("OTHER")));
				
			}
		}

		// onResume builds the ViewPager adapter from pageItems, so this field must be filled
		// before the activity resumes.
		this.pageItems = tabItems;
		tabFragment.setPageItems(tabItems);
		tabFragment.setLayoutID(R.layout.view_top_bar_2);
		return tabFragment;

	}

}
