/*
 * Runs the CN trading main screen: a three-tab pager whose tabs each nest five watchlist pages, a
 * footer with the disclaimer, and a left drawer that leads to settings, the account, queries and
 * other screens. onCreate asks for a login when the shared ClientSession reports none.
 * createContentFragment builds the pager and keeps the outer one in tabPagerFragment; shownMarket
 * later reads it to pick the market that drawer rows 8 and up pass to the screens they open.
 * getLeftDrawerListViewAdapter and selectDrawerItem share one row order, so a row added or moved
 * in one must be matched in the other.
 */
package hk.com.lanberel.ui.activity;

import intents.IntentFilterFactory;

import app.receiver.BroadcastDispatcher;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import d7.TabPageItem;
import d7.TabPagerFragment;
import d7.TabbarMode;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.CacheManager;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.WatchlistPageFragment;

import java.util.ArrayList;

import app.dispatch.ClientSession;

import app.drawer.LeftDrawerAdapter;

import util.ReceiverUtils;

import core.AppContext;

public class CNTradeActivity extends BeforeLoginMainActivity {
	
    /**
     * Set by createContentFragment. shownMarket dereferences it with no null check, so it relies
     * on that method having run first.
     */
    public TabPagerFragment tabPagerFragment;

    /**
     * Listens for "changeActionBarTitleText" while resumed: onResume registers it, onPause
     * unregisters it.
     */
    public final BroadcastDispatcher receiver = new BroadcastDispatcher(this, 22);

	/** Labels of the drawer rows after the first eight (rows 8 to 16). */
	public static final int[] MORE_ROWS = {R.string.CN_leftdrawer_item_9_title_text, R.string.CN_leftdrawer_item_10_title_text,
			R.string.CN_leftdrawer_item_11_title_text, R.string.CN_leftdrawer_item_12_title_text, R.string.CN_leftdrawer_item_13_title_text,
			R.string.CN_leftdrawer_item_14_title_text, R.string.CN_leftdrawer_item_15_title_text, R.string.CN_leftdrawer_item_16_title_text,
			R.string.CN_leftdrawer_item_17_title_text};
	/** Contents of the query rows 8 to 11 (CNTradeQueryDetailActivity). */
	public static final String[] QUERIES = {"Deal", "Entrust", "Cash", "Stock"};
	/** Screens of rows 12 to 16. */
	public static final Class<?>[] PAGES = {CNTradeStatementActivity.class, CNTradeGreyMarketActivity.class,
			CNTradeIPOActivity.class, CNTradeDepositActivity.class, CNeditWatchlistActivity.class};
    
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_cntrade;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The login request passes null and runs after super.onCreate, only when the session is
        // not logged in.
        if (!ClientSession.INSTANCE.isLoggedIn())
            ExtendedApplication.loginHandler.requestLogin(null);
	}

	@Override
    public final void onResume() {
		super.onResume();
		
		// The filter holds one action and is rebuilt on every resume, because onPause drops the
		// registration.
		IntentFilter intentFilter = IntentFilterFactory.create("changeActionBarTitleText");
		// Registration is made on the application-wide context, not on the activity, so onPause
		// unregisters it from the same context.
		ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), this.receiver, intentFilter);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Unregisters from the same global context used in onResume. Android's unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered, so these two
		// calls must stay paired.
		AppContext.getGlobalContext().unregisterReceiver(this.receiver);
	}

	@Override
	public final void setupBars(int position) {
		// The base bar setup runs first, and the lines below override it. The footer gets the
		// disclaimer text and URL, the action bar is hidden and the right drawer is shown.
		super.setupBars(position);
		this.getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
		this.getFooterBarFragment().setVisible(true);
		this.getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerURL());
		this.getActionBarFragment().setVisible(false);
		this.getActionBarFragment().setRightDrawerVisible(true);
	}
	
	@Override
	public final Fragment createContentFragment(int position) {
		// -----------
		// Create our main TabPagerFragment
		// -----------
		this.tabPagerFragment = new TabPagerFragment();
		// The outer pager uses a text tab bar, with swiping and highlighting off. The nested
		// pagers below set only the text mode and keep TabPagerFragment's other defaults.
		this.tabPagerFragment.setTabbarMode(TabbarMode.TEXT);
		this.tabPagerFragment.setSwipeAble(false);
		this.tabPagerFragment.setHighlightEnabled(false);

		// -----------
		// Create our level pages
		// -----------
		ArrayList<TabPageItem> tabItems = new ArrayList<TabPageItem>();
		ArrayList<TabPageItem> subItems = new ArrayList<TabPageItem>();
		
		// Each of the three identical blocks builds one outer tab: a new nested TabPagerFragment
		// holding five WatchlistPageFragment pages. shownMarket uses the outer position only to
		// find the nested pager, and the nested position to pick the market.
		TabPagerFragment subPageFragment  = new TabPagerFragment();
		subPageFragment.setTabbarMode(TabbarMode.TEXT);
		subItems = new ArrayList<TabPageItem>();
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item1_text,  new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item2_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subPageFragment.setPageItems(subItems);
		tabItems.add(TabPagerFragment.createPageItem(R.string.CN_Tabbar_item_3_title_text, subPageFragment));
		
		subPageFragment  = new TabPagerFragment();
		subPageFragment.setTabbarMode(TabbarMode.TEXT);
		subItems = new ArrayList<TabPageItem>();
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item1_text,  new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item2_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subPageFragment.setPageItems(subItems);
		tabItems.add(TabPagerFragment.createPageItem(R.string.CN_Tabbar_item_3_title_text, subPageFragment));
		
		subPageFragment  = new TabPagerFragment();
		subPageFragment.setTabbarMode(TabbarMode.TEXT);
		subItems = new ArrayList<TabPageItem>();
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item1_text,  new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item2_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subItems.add(TabPagerFragment.createPageItem(R.string.CN_watchlist_item3_text, new WatchlistPageFragment()));
		subPageFragment.setPageItems(subItems);
		tabItems.add(TabPagerFragment.createPageItem(R.string.CN_Tabbar_item_3_title_text, subPageFragment));
	
		this.tabPagerFragment.setPageItems(tabItems);
		this.tabPagerFragment.setLayoutID(R.layout.view_top_bar_1);
		return this.tabPagerFragment;
	}
	
	
	@Override
	public LeftDrawerAdapter getLeftDrawerListViewAdapter() {
		LeftDrawerAdapter adapter = new LeftDrawerAdapter(R.layout.cell_custom_grid);
		adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_1_title_text), "英語", ">");
        adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_2_title_text), "", "");
        // Subtitle of the theme row at index 2. Setting 100 gives subtitle 1, setting 101 gives
        // subtitle 2, and any other value gives an empty string.
        String title = SettingManager.INSTANCE.getThemeSetting() == 100 ? getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_1_text) : SettingManager.INSTANCE.getThemeSetting() == 101 ? getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_2_text) : "";
		adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_3_title_text), title, ">");
        adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_4_title_text), "紅漲綠跌", ">");
        adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_5_title_text), "重設啟動", ">");
        adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_6_title_text), "", ">");
        adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_7_title_text), "", "");
        // Index 7 is the last fixed row. The loop then appends the nine MORE_ROWS labels at
        // indices 8 to 16, giving 17 rows in all.
        adapter.addSubtitleItem(getString(R.string.CN_leftdrawer_item_8_title_text), "", ">");
        for (int label : MORE_ROWS)
            adapter.addSubtitleItem(getString(label), "", ">");
        return adapter;
	}

	/**
	 * The language, theme and colour rows are settings: they open the settings screen. Account
	 * opens the account summary, start page leaves CN mode for the before-login home, clear cache
	 * and version do what the settings' rows do, disclaimer opens the footer's page; the rows after
	 * them open the queries and pages of the market on show.
	 */
	@Override
	public void selectDrawerItem(int position) {
		closeDrawer();
		// Rows 8 to 11 index MORE_ROWS and QUERIES with position - 8, and rows 12 to 16 index
		// PAGES with position - 12. For example, position 10 opens the query screen with
		// MORE_ROWS[2] as title and "Cash" as content, and position 16 opens PAGES[4]. A position
		// above 16 would run past PAGES and throw ArrayIndexOutOfBoundsException.
		if (position == 0 || position == 2 || position == 3)
			showPage(PAGE_SETTING);
		else if (position == 1)
			startActivity(new Intent(this, CNTradeHomeActivity.class).putExtra("ClassName", AccountSummaryFragment.class.getName()));
		else if (position == 4) {
			// commit writes KEY_CN_IS_FIRST = "N" synchronously before cnMode is cleared and the
			// before-login screen starts. finish() then takes this activity off the back stack.
			PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit().putString(SettingManager.KEY_CN_IS_FIRST, "N").commit();
			ExtendedApplication.cnMode = false;
			startActivity(new Intent(this, BeforeLoginMainActivity.class));
			finish();
		} else if (position == 5) {
			CacheManager.getInstance().clear();
			UiHelper.showMessage(this, R.string.alertclearcachecompleted);
		} else if (position == 6)
			UiHelper.showMessage(this, AppInfo.getVersionInfo());
		else if (position == 7)
			getFooterBarFragment().onClick(null);
		else if (position < 12)
			startActivity(new Intent(this, CNTradeQueryDetailActivity.class).putExtra("title", MORE_ROWS[position - 8])
					.putExtra("content", QUERIES[position - 8]).putExtra("market", shownMarket()));
		else
			startActivity(new Intent(this, PAGES[position - 12]).putExtra("market", shownMarket()));
	}

	/** The market of the watchlist page on show: Shanghai, Hong Kong, then US. */
	public String shownMarket() {
		// Takes the outer pager's current page and casts its fragment to the nested
		// TabPagerFragment built in createContentFragment, then reads that nested pager's current
		// page.
		TabPagerFragment tab = (TabPagerFragment) tabPagerFragment.pageItems.get(tabPagerFragment.mViewPager.getCurrentItem()).fragment;
		// Nested pages 0 to 2 map straight across. Pages 3 and 4 are clamped, so page 4 gives
		// min(4, 2) = 2 and returns marketCodes[2]. marketCodes must therefore hold at least three
		// entries.
		return ExtendedApplication.marketCodes[Math.min(tab.mViewPager.getCurrentItem(), 2)];
	}

}
