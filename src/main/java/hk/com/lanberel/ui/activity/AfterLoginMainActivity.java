/*
 * Extends the pre-login shell with the after-login menu. A sixteen-row drawer uses the row index
 * as the page number, and a broadcast receiver lets the quote page ask for the portfolio or the
 * product page. The drawer, showPage and the receiver all end in openMenuPage. It starts
 * SettingActivity or a web e-service screen, or it swaps the content fragment and records
 * currentPage.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.drawer.LeftDrawerAdapter;
import app.market.CenterTabHost;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.openAccount.NotificateActivtiy;
import hk.com.lanberel.ui.fragment.AccountPortfolioFragment;
import hk.com.lanberel.ui.fragment.DepositFragment;
import hk.com.lanberel.ui.fragment.DerivativeSelectFragment;
import hk.com.lanberel.ui.fragment.HomeAfterLoginFragment;
import hk.com.lanberel.ui.fragment.LeftDrawerAfterLoginFragment;
import hk.com.lanberel.ui.fragment.LeftDrawerBeforeLoginFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment2;
import hk.com.lanberel.ui.fragment.SecIPOAppListFragment;
import hk.com.lanberel.ui.fragment.WatchListFragment;
import util.ReceiverUtils;

/**
 * Main shell after login. Page 0 is the shortcut grid; menu pages 1 to 9 follow the grid and drawer
 * order: watchlist, buy/sell (the quote page with its order panel), quote (the market-info centre), portfolio, order journal, pending orders, IPO,
 * cash in/out, settings; page 10 (drawer only) is the product tree.
 */
public class AfterLoginMainActivity extends BeforeLoginMainActivity {

    /**
     * These values must equal the rows' positions in getLeftDrawerListViewAdapter, because
     * selectDrawerItem passes the row position straight to openMenuPage.
     */
    public static final int MENU_WATCHLIST = 1;
    public static final int MENU_BUY_SELL = 2;
    public static final int MENU_QUOTE = 3;
    public static final int MENU_PORTFOLIO = 4;
    public static final int MENU_ORDER_JOURNAL = 5;
    public static final int MENU_PENDING_ORDER = 6;
    public static final int MENU_IPO = 7;
    public static final int MENU_CASH_IN_OUT = 8;
    public static final int MENU_SETTING = 9;
    /** The product tree (DerivativeSelectFragment): the drawer's last row and the quote page's product button. */
    public static final int MENU_PRODUCT = 10;
    /** The drawer's web e-services, after the grid's own rows: each opens its own screen. */
    public static final int MENU_RPQ = 11;
    /**
     * getEServiceIntent sends any value other than 11 to 14 to the account-opening notice, so
     * MENU_OPEN_ACCOUNT and any higher value open NotificateActivtiy.
     */
    public static final int MENU_PPS = 12;
    public static final int MENU_WEB_APP = 13;
    public static final int MENU_DERIVATIVES_WEB = 14;
    public static final int MENU_OPEN_ACCOUNT = 15;

    /** The quote page's portfolio and product buttons (ActionRunnable 9 / 10) open those pages here. */
    private final BroadcastReceiver quotePageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With this filter, the only other action is "fromQuoteToProduct", which opens the
            // product tree; "fromQuoteToPortfolio" is also what UiHelper.showAccount sends.
            openMenuPage("fromQuoteToPortfolio".equals(intent.getAction()) ? MENU_PORTFOLIO : MENU_PRODUCT);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("fromQuoteToPortfolio");
        filter.addAction("fromQuoteToProduct");
        // Both quote-page actions share one receiver, registered once the superclass has built the
        // activity.
        ReceiverUtils.registerReceiver(this, quotePageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate, so the
        // receiver is not left behind after the activity.
        unregisterReceiver(quotePageReceiver);
        super.onDestroy();
    }

    @Override
    public LeftDrawerBeforeLoginFragment createLeftDrawerFragment() {
        return new LeftDrawerAfterLoginFragment();
    }

    @Override
    public LeftDrawerAdapter getLeftDrawerListViewAdapter() {
        LeftDrawerAdapter adapter = new LeftDrawerAdapter(R.layout.cell_left_drawer);
        // Titles are in menu-constant order, from home at 0 to account opening at 15; moving one
        // shifts every page after it.
        int[] titles = {R.string.leftdrawer_home_title_text, R.string.leftdrawer_watchlist_title_text,
                R.string.leftdrawer_bs_title_text, R.string.leftdrawer_quote_title_text,
                R.string.leftdrawer_accountprofolio_title_text, R.string.leftdrawer_orderjournal_title_text,
                R.string.leftdrawer_pendingorder_title_text, R.string.leftdrawer_ipoapplist_title_text,
                R.string.leftdrawer_cashinout_title_text, R.string.leftdrawer_setting_title_text,
                R.string.leftdrawer_product_title_text, R.string.leftdrawer_rpq_title_text,
                R.string.leftdrawer_pps_title_text, R.string.leftdrawer_web_app_title_text,
                R.string.leftdrawer_derivatives_web_title_text, R.string.leftdrawer_open_account_title_text};
        for (int title : titles)
            adapter.addSubtitleItem(getString(title), "", ">");
        return adapter;
    }

    @Override
    public Fragment getFragmentForPosition(int position) {
        // Page 0, and any value not listed, builds the home fragment; this includes the intent's
        // start page when onPostCreate builds the first page.
        switch (position) {
            case MENU_WATCHLIST:
                return new WatchListFragment();
            case MENU_BUY_SELL:
                // the order input takes its product from the quote page that holds it ("AYQuoteReload")
                return new app.market.QuoteFragment();
            case MENU_QUOTE:
                return new CenterTabHost();
            case MENU_PRODUCT:
                return new DerivativeSelectFragment();
            case MENU_PORTFOLIO:
                return new AccountPortfolioFragment();
            case MENU_ORDER_JOURNAL: {
                // the day's orders of every status (client_order), with the status filter
                OrderHistoryFragment journal = new OrderHistoryFragment();
                journal.setFilter(OrderHistoryFragment.FILTER_CLIENT);
                return journal;
            }
            case MENU_PENDING_ORDER:
                return new OrderHistoryFragment2();
            case MENU_IPO:
                return new SecIPOAppListFragment();
            case MENU_CASH_IN_OUT:
                return new DepositFragment();
            default:
                return new HomeAfterLoginFragment();
        }
    }

    @Override
    public void openMenuPage(int page) {
        // Settings is its own activity, so currentPage stays as it was and the previous page is
        // still shown on return.
        if (page == MENU_SETTING) {
            startActivity(new Intent(this, SettingActivity.class));
            return;
        }
        // Every value from MENU_RPQ up starts its own activity, so fragment pages must stay at or
        // below MENU_PRODUCT.
        if (page >= MENU_RPQ) {
            startActivity(getEServiceIntent(page));
            return;
        }
        // A page that is already shown is not rebuilt, for example tapping the watchlist row while
        // on the watchlist.
        if (page == currentPage)
            return;
        // currentPage changes even when placeContent finds no fragment container and places
        // nothing.
        currentPage = page;
        placeContent(getFragmentForPosition(page));
    }

    /** A web e-service's screen; its page is a path on the broker's web server (appSettings.serverUrl). */
    public Intent getEServiceIntent(int page) {
        // The URL is serverUrl, then the service path, then "?lang=" and the short app locale, for
        // example "/rpq?lang=" followed by that code.
        String lang = "?lang=" + LanguageManager.INSTANCE.getAppLocaleInShort();
        String server = ExtendedApplication.appSettings.serverUrl;
        switch (page) {
            case MENU_RPQ:
                return new Intent(this, SecWebViewRPQActivity.class).putExtra(SecWebViewActivity.contentUrlKey, server + "/rpq" + lang);
            case MENU_PPS:
                return new Intent(this, SecWebViewPPSActivity.class).putExtra(SecWebViewActivity.contentUrlKey, server + "/pps" + lang);
            case MENU_WEB_APP:
                return new Intent(this, FlutterWebViewActivity.class).putExtra(SecWebViewActivity.contentUrlKey, server + "/eservice" + lang);
            case MENU_DERIVATIVES_WEB:
                // This screen reads its URL under UOBOWebViewActivity's own key, not
                // SecWebViewActivity's.
                return new Intent(this, UOBOWebViewActivity.class).putExtra(UOBOWebViewActivity.contentUrlKey, server + "/derivatives" + lang);
            default:
                // account opening: the notice, then the identity video (ActionRunnable 23)
                return new Intent(this, NotificateActivtiy.class);
        }
    }

    @Override
    public void showPage(int page) {
        // The superclass's back press and onNewIntent call showPage, so they use the after-login
        // numbering: back goes to page 0, the home grid, and a "page" extra of 2 opens buy/sell,
        // not settings.
        openMenuPage(page);
    }

    @Override
    public void selectDrawerItem(int position) {
        // The drawer closes before every navigation, including the ones that start another
        // activity.
        closeDrawer();
        openMenuPage(position);
    }
}
