/*
 * Routes item clicks from many different lists through one handler: the kind chosen at
 * construction picks a branch of onItemClick and the class that target is cast to. Most branches
 * build an Intent with action-bar extras and start a detail, web or quote screen. Others start a
 * paging load when the clicked row's view type is 1, pass the position to a drawer or menu, or
 * send a price broadcast. Any kind without its own case treats target as a TreeAdapter and
 * expands, collapses or opens rows of a tree. Most branches cast target outside any try, so a kind
 * paired with the wrong target class throws ClassCastException on the first click.
 */
package app.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;

import androidx.emoji2.text.FollowUpTask;


import app.auth.ui.MultiActionClickListener;
import app.auth.ui.OtpRefreshClickListener;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.network.DividendsRequest;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.RecentSearchManager;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.fragment.AccountPortfolioFragment;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.BrokerHomeFragment;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.LeftDrawerAfterLoginFragment;
import hk.com.lanberel.ui.fragment.HomeAfterLoginFragment;
import hk.com.lanberel.ui.fragment.QuoteTableFragment;
import hk.com.lanberel.ui.fragment.F10Fragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.WatchlistPageFragment;
import hk.com.lanberel.xml.model.AYQuote;
import hk.com.lanberel.xml.model.CNTradeTableModel;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import core.AppContext;

import condition.ConditionManager;

import app.dispatch.ClientSession;

import app.drawer.NewsAdapter;

import format.NumberFormatter;

import app.market.CoInfoListFragment;
import app.market.DividendsListFragment;
import app.market.DividendsRequestListener;
import app.market.NewsFragment;

import app.adapters.NewsListAdapter;

import app.marketinfo.MarketTab;

import app.tree.TreeAdapter;
import app.tree.TreeNode;

/**
 * One instance serves one list; for example NewsListFragment registers itself with kind 0, and
 * onItemClick then casts target back to NewsListFragment.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Fixed at construction; selects the switch case in onItemClick and so decides the type target
     * must have.
     */
    public final int kind;
    /**
     * The screen or adapter that owns the list; each case casts it to its own expected class.
     */
    public final Object target;

    /**
     * Takes target first and kind second.
     */
    public ListItemClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each case returns on its own, so no case runs into the next.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (this.kind) {
            case 13: {
                final CNMarketDetailActivity cnMarketDetailActivity = (CNMarketDetailActivity)this.target;
                // marketIndexOf returns a negative value for an unknown exchange code; the click
                // is then only logged and no screen opens. The same lookup is repeated below to
                // fill initTab.
                if (NumberFormatter.marketIndexOf(cnMarketDetailActivity.exchangeCode) < 0) {
                    Log.e("Helper", "Cannot find market " + cnMarketDetailActivity.exchangeCode);
                    return;
                }
                // The row is expected to hold a CNTradeTableModel; its stock price seeds the trade
                // screen's initPrice.
                final CNTradeTableModel cnTradeTableModel = (CNTradeTableModel)parent.getItemAtPosition(position);
                final Intent tradeIntent = new Intent(cnMarketDetailActivity, CNTradeDetailActivity.class);
                tradeIntent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                tradeIntent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                tradeIntent.putExtra("initTab", NumberFormatter.marketIndexOf(cnMarketDetailActivity.exchangeCode));
                tradeIntent.putExtra("initPrice", cnTradeTableModel.getStockPrice());
                cnMarketDetailActivity.startActivity(tradeIntent);
                return;
            }
            case 11: {
                // Rows 0 to 5 each open a web page whose id is the position plus one; any other
                // row returns without starting anything.
                final BrokerHomeFragment brokerHomeFragment = (BrokerHomeFragment)this.target;
                final Intent intent = new Intent(brokerHomeFragment.getActivity(), SecWebViewActivity.class);
                intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                // linkQuery is appended to every URL built below and carries the app package name,
                // a device id and the device model.
                String linkQuery = "&app_id=" + brokerHomeFragment.getActivity().getPackageName() + "&device_id=" + AppInfo.getUniqueId() + "&model=" + AppInfo.getDeviceModel();
                switch (position) {
                    default: {
                        return;
                    }
                    // Example: position 2 with web-service locale big5 gives serverUrl, then the
                    // redirect path with id 3 and lang tc, then linkQuery.
                    case 0: {
                        // The locale maps eng to en, big5 to tc and gb to sc. For any other locale
                        // url stays "" and that empty string is passed as the URL extra.
                        String url = "";
                        if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=1&lang=en" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=1&lang=tc" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=1&lang=sc" + linkQuery;
                        }
                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        brokerHomeFragment.getActivity().startActivity(intent);
                        return;
                    }
                    case 1: {
                        String url = "";
                        if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=2&lang=en" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=2&lang=tc" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=2&lang=sc" + linkQuery;
                        }
                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        brokerHomeFragment.getActivity().startActivity(intent);
                        return;
                    }
                    case 2: {
                        String url = "";
                        if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=3&lang=en" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=3&lang=tc" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=3&lang=sc" + linkQuery;
                        }
                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        brokerHomeFragment.getActivity().startActivity(intent);
                        return;
                    }
                    case 3: {
                        String url = "";
                        if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=4&lang=en" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=4&lang=tc" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=4&lang=sc" + linkQuery;
                        }
                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        brokerHomeFragment.getActivity().startActivity(intent);
                        return;
                    }
                    case 4: {
                        String url = "";
                        if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=5&lang=en" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=5&lang=tc" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=5&lang=sc" + linkQuery;
                        }
                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        brokerHomeFragment.getActivity().startActivity(intent);
                        return;
                    }
                    case 5: {
                        String url = "";
                        if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=6&lang=en" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=6&lang=tc" + linkQuery;
                        }
                        else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                            url = ExtendedApplication.appSettings.serverUrl + "/r/rd?platform=Android&id=6&lang=sc" + linkQuery;
                        }
                        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, url);
                        brokerHomeFragment.getActivity().startActivity(intent);
                        return;
                    }
                }
            }
            case 14: {
                ((CoInfoListFragment)this.target).adapter.getItemViewType(position);
                return;
            }
            // The menu page number is the position plus one, so row 0 opens page 1; the hosting
            // activity must be a BeforeLoginMainActivity or the cast fails.
            case 10: {
                final HomeAfterLoginFragment homeAfterLoginFragment = (HomeAfterLoginFragment)this.target;
                ((BeforeLoginMainActivity)homeAfterLoginFragment.getActivity()).openMenuPage(position + 1);
                return;
            }
            case 8: {
                // The row's price and the QuoteTableFragment's market are put into an intent built
                // by AppContext.buildIntent and sent as a global broadcast named CNReloadPrice.
                final CNTradeTableModel cnTradeTableModel = (CNTradeTableModel)parent.getItemAtPosition(position);
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CNReloadPrice", "tablePrice", cnTradeTableModel.getStockPrice(), "market", ((QuoteTableFragment)this.target).market));
                return;
            }
            // Opens the market detail screen for a watchlist row, with a back button, a right-hand
            // button and no menu.
            case 9: {
                final CNWatchlistEntryModel cnWatchlistEntryModel = (CNWatchlistEntryModel)parent.getItemAtPosition(position);
                final Intent intent = new Intent(ExtendedApplication.currentActivity, CNMarketDetailActivity.class);
                intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_RIGHT, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                // reset must run before the three setters; run after them, it would discard the
                // product code, exchange code and name just stored from the row.
                ConditionManager.getInstance().reset();
                ConditionManager.getInstance().setProduct_code(cnWatchlistEntryModel.product_code);
                ConditionManager.getInstance().setExchange_code(cnWatchlistEntryModel.exchange_code);
                ConditionManager.getInstance().setProduct_name(cnWatchlistEntryModel.product_name);
                intent.putExtra("fromSearch", true);
                ((WatchlistPageFragment)this.target).startActivity(intent);
                return;
            }
            case 7: {
                ((F10Fragment)this.target).adapter.getItemViewType(position);
                return;
            }
            case 6: {
                // Only the first row reacts: it shows a Holo dialog listing the session's currency
                // titles, and a pick is handled by a MultiActionClickListener of kind 4 that holds
                // this listener.
                if (position == 0) {
                    final String[] currencyTitles = ClientSession.INSTANCE.getCurrencyTitleArray();
                    final Activity activity = ((AccountSummaryFragment)this.target).getActivity();
                    final MultiActionClickListener multiActionClickListener = new MultiActionClickListener(this, currencyTitles, 4);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
                    builder.setItems(currencyTitles, multiActionClickListener);
                    builder.show();
                }
                return;
            }
            case 5: {
                final String[] enabledExchangeCodes;
                final int length;
                // Any Throwable while reading the enabled exchange list, for example a null array,
                // ends the click with nothing done.
                try {
                    enabledExchangeCodes = ExtendedApplication.enabledExchangeCodes;
                    length = enabledExchangeCodes.length;
                }
                catch (Throwable ignored) {
                    return;
                }
                final AccountPortfolioFragment accountPortfolioFragment = (AccountPortfolioFragment)this.target;
                // Errors from the adapter lookups or from shouldProcess are swallowed, so a
                // failing row simply does nothing.
                try {
                    // an empty list allows every exchange
                    if (length == 0) {
                        accountPortfolioFragment.shouldProcess(3, position, accountPortfolioFragment.adapter.getItem(position));
                    }
                    else if (Arrays.asList(enabledExchangeCodes).contains(accountPortfolioFragment.adapter.getPositionAt(position).exchange_code)) {
                        accountPortfolioFragment.shouldProcess(3, position, accountPortfolioFragment.adapter.getItem(position));
                    }
                }
                catch (Throwable ignored) {
                }
                return;
            }
            case 4: {
                // The row view's tag carries its OtpRefreshClickListener; the refresh runs only
                // when that tag is present and the row's next_otp view is enabled.
                final OtpRefreshClickListener refreshListener = (OtpRefreshClickListener)view.getTag();
                final View nextOtpView = view.findViewById(R.id.next_otp);
                if (refreshListener != null && nextOtpView.isEnabled()) {
                    refreshListener.onClick(view);
                }
                ((AuthenticatorActivity)this.target).listView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                return;
            }
            case 15: {
                final DividendsListFragment dividendsList = (DividendsListFragment)this.target;
                // view type 1 is the "load more" row
                if (dividendsList.adapter.getItemViewType(position) == 1 && !dividendsList.loadingMore) {
                    dividendsList.loadingMore = true;
                    // The request starts one past dividendsFrom; for example with dividendsFrom 20
                    // it asks from 21, using the fragment's codes.
                    final DividendsRequest request = new DividendsRequest(dividendsList.dividendsFrom + 1, dividendsList.codes);
                    dividendsList.getSpiceManager().execute(request, new DividendsRequestListener(dividendsList, request, 1));
                }
                return;
            }
            case 12: {
                ((AfterLoginMainActivity)((LeftDrawerAfterLoginFragment)this.target).getActivity()).selectDrawerItem(position);
                return;
            }
            case 16: {
                final MarketTableStockFragment marketTableStockFragment = (MarketTableStockFragment)this.target;
                // The AHShares tab keeps its rows in ahSharesAdapter and every other tab in
                // stockAdapter, so the view type must be read from the adapter that tab displays.
                // Only type 1 rows trigger loadMore; other rows do nothing.
                if (marketTableStockFragment.marketTab == MarketTab.AHShares) {
                    if (marketTableStockFragment.ahSharesAdapter.getItemViewType(position) == 1) {
                        MarketTableStockFragment.loadMore(marketTableStockFragment);
                    }
                }
                else if (marketTableStockFragment.stockAdapter.getItemViewType(position) == 1) {
                    MarketTableStockFragment.loadMore(marketTableStockFragment);
                }
                return;
            }
            case 0: {
                final NewsListFragment newsFragment = (NewsListFragment)this.target;
                // A type 1 row asks for the next page and returns; any other row is opened as a
                // news item.
                if (newsFragment.adapter.getItemViewType(position) == 1) {
                    newsFragment.loadMore();
                    return;
                }
                final NewsAdapter adapter = newsFragment.adapter;
                // Type 1 rows have already returned above, so this passes the News item at the
                // same position in adapter.items.
                newsFragment.openNews(adapter.getItemViewType(position) != 1 ? (News)adapter.items.get(position) : null);
                return;
            }
            case 17: {
                final NewsFragment newsFragment = (NewsFragment)this.target;
                // Same flow as kind 0, but reading NewsFragment's listAdapter instead of a
                // NewsAdapter.
                if (newsFragment.listAdapter.getItemViewType(position) == 1) {
                    newsFragment.loadMore();
                    return;
                }
                final NewsListAdapter listAdapter = newsFragment.listAdapter;
                newsFragment.openNews(listAdapter.getItemViewType(position) != 1 ? (News)listAdapter.items.get(position) : null);
                return;
            }
            default: {
                try {
                    // rowNode comes from the list's own adapter and node from the TreeAdapter's
                    // nodes at the same position, so both lists must line up row for row. elements
                    // is the visible row list edited below and elementsData is the full node set
                    // that children are looked up in.
                    final TreeNode rowNode = (TreeNode)parent.getAdapter().getItem(position);
                    final TreeNode node = (TreeNode)((TreeAdapter)this.target).nodes.get(position);
                    final ArrayList<TreeNode> elements = ((TreeAdapter)this.target).getElements();
                    final ArrayList<TreeNode> elementsData = ((TreeAdapter)this.target).getElementsData();
                    // A node with children toggles open or closed; a leaf opens its quote screen.
                    if (node.isHasChildren()) {
                        if (node.isExpanded()) {
                            node.setExpanded(false);
                            // collapse: drop the following rows that are nested deeper than this node
                            final ArrayList list = new ArrayList();
                            // The scan stops at the first row at the same or a shallower level.
                            // Example: node at position 2 on level 1, rows 3 and 4 on levels 2 and
                            // 3, row 5 on level 1: rows 3 and 4 are removed and row 5 stays.
                            for (int n = position + 1; n < elements.size() && node.getLevel() < elements.get(n).getLevel(); n++) {
                                list.add(elements.get(n));
                            }
                            elements.removeAll(list);
                            ((TreeAdapter)this.target).notifyDataSetChanged();
                            return;
                        }
                        // Only direct children, whose parent id equals this node's id, are
                        // inserted, each one collapsed, so grandchildren stay hidden until their
                        // own parent is expanded.
                        node.setExpanded(true);
                        int offset = 1;
                        final Iterator<TreeNode> iterator = elementsData.iterator();
                        while (iterator.hasNext()) {
                            final TreeNode child = iterator.next();
                            if (child.getParendId() == node.getId()) {
                                child.setExpanded(false);
                                // Children go in directly after the node in elementsData order;
                                // with two children they land at position+1 and position+2.
                                elements.add(position + offset, child);
                                ++offset;
                            }
                        }
                        ((TreeAdapter)this.target).notifyDataSetChanged();
                        return;
                    }
                    else {
                        // The leaf's product and exchange are stored as a recent search before the
                        // quote screen opens.
                        RecentSearchManager.instance.add(rowNode.productCode, rowNode.exchangeCode);
                        String productName = rowNode.name;
                        // A localized name is used only when all three names are non-null:
                        // language 3 gives gbName, 2 gives big5Name and any other value gives
                        // engName; otherwise node.name is shown.
                        if (rowNode.gbName != null && rowNode.big5Name != null && rowNode.engName != null) {
                            if (LanguageManager.INSTANCE.getCurrentAppLanguage() == 3) {
                                productName = rowNode.gbName;
                            }
                            else if (LanguageManager.INSTANCE.getCurrentAppLanguage() == 2) {
                                productName = rowNode.big5Name;
                            }
                            else {
                                productName = rowNode.engName;
                            }
                        }
                        final Activity activity = ExtendedApplication.currentActivity;
                        final String productCode = rowNode.productCode;
                        final String exchangeCode = rowNode.exchangeCode;
                        final Intent intent = new Intent(activity, QuotePriceActivity.class);
                        intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
                        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                        // The quote screen is opened from the current activity with a title and
                        // back button, no menu and no header; the quote is built from the row's
                        // code, exchange and chosen name.
                        intent.putExtra(OrderHistoryFragment.EXTRA_HEADER_VISIBLE, false);
                        intent.putExtra("PRICE_QUOTE", AYQuote.quoteWith(productCode, exchangeCode, productName, ""));
                        activity.startActivity(intent);
                        // The follow-up task runs 300 ms after the quote screen is started.
                        AppContext.postDelayed(new FollowUpTask(15), 300L);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
        }
    }
}
