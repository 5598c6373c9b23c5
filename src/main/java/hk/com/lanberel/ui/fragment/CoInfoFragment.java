/*
 * Hosts a row of company-information tabs for one stock code and keeps each tab in step with that
 * code. onCreate uses an AppConfig flag to choose one of two fixed tab sets. It builds a fragment
 * for each tab whose enum ordinal matches a case. onViewCreated wires the search box, the buy,
 * sell and add buttons and a broadcast receiver. setStockCode is the central path: it stores the
 * code, works out a display name, clears the cached Stock, refreshes the name line and passes the
 * code to the selected tab if that tab is a StockCodeAwareFragment. onTabChanged and
 * setCurrentTabItem pass the code on again when the selection moves, and onResumeRefresh reapplies
 * the "stockcode" argument on each resume.
 */
package hk.com.lanberel.ui.fragment;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.CodeSearchActionListener;
import config.AppConfig;
import config.CoInfoTab;
import core.AppContext;
import keys.KeyBuilder;
import util.ReceiverUtils;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.istar.trade.R;
import marketinfo.MarketInfoFragment;
import app.market.StockCodeAwareFragment;
import app.ui.MarketInfoProvider;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import tabs.TabHostFragment;
import app.receiver.BroadcastDispatcher;
import app.service.TradeActions;
import util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class CoInfoFragment extends TabHostFragment implements View.OnClickListener {
    /**
     * Tab enums in display order; setCurrentTabItem and getCurrentTabItem map between these
     * entries and selectedIndex by position.
     */
    public ArrayList<CoInfoTab> tabs;
    public EditText searchEditText;
    public TextView nameTextView;
    /**
     * Current code; it is null until setStockCode runs, and getStockCode reports null as an empty
     * string.
     */
    public String stockCode;
    public String stockName;
    /**
     * Cached Stock for the current code; setStockCode resets it to null whenever the code changes.
     */
    public Stock stock;

    @Override
    public final void onTabChanged(TabBar tabBar, TabBarItem tabBarItem) {
        super.onTabChanged(tabBar, tabBarItem);
        // Only a selected tab that is a StockCodeAwareFragment is told the host's code; other tabs
        // keep whatever they had.
        MarketInfoFragment selectedFragment = getSelectedFragment();
        if (selectedFragment != null && (selectedFragment instanceof StockCodeAwareFragment)) {
            ((StockCodeAwareFragment) selectedFragment).setStockCode(this.stockCode);
        }
    }

    @Override
    public final void onResumeRefresh() {
        super.onResumeRefresh();
        // With no code yet there is nothing to refresh, so the selected tab and the name line are
        // left alone.
        if (StringUtil.isNotEmpty(this.stockCode)) {
            if (getSelectedFragment() != null) {
                getSelectedFragment().refreshMarketInfo();
            }
            refreshNameText();
        }
        // getArguments() must not be null here. The "stockcode" argument is reapplied on every
        // resume, but setStockCode ignores a code equal to the current one, so this only acts when
        // the argument differs.
        if (getArguments().getString("stockcode") != null) {
            setStockCode(getArguments().getString("stockcode"));
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        String code = this.stockCode;
        // Buy, sell and add all need a code, so a click before any code is set does nothing.
        if (StringUtil.isEmpty(code)) {
            return;
        }
        if (id == R.id.add_imageview) {
            TradeActions.getWrapperInstance().addStock(null, code, null, null);
        } else if (id == R.id.buy_imageview) {
            TradeActions.getWrapperInstance().buyStock(null, null, code, -1);
        } else if (id == R.id.sell_imageview) {
            TradeActions.getWrapperInstance().sellStock(null, null, code, -1);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        CoInfoTab[] values;
        super.onCreate(bundle);
        getArguments();
        // The flag picks between two sets of seven tabs, and the order of this array becomes the
        // tab order.
        if (AppConfig.getInstance().isPhillip_logic()) {
            values = new CoInfoTab[]{CoInfoTab.Summary, CoInfoTab.Earnings, CoInfoTab.Statistics, CoInfoTab.FinancialStrength, CoInfoTab.AnnualStmt, CoInfoTab.QuarterStmt, CoInfoTab.PeerComparsion};
        } else {
            values = new CoInfoTab[]{CoInfoTab.Profile, CoInfoTab.PL, CoInfoTab.Balance, CoInfoTab.Cashflow, CoInfoTab.Dividend, CoInfoTab.RelatedWarrants, CoInfoTab.RelatedCBBCs};
        }
        this.tabs = new ArrayList<>(Arrays.asList(values));
        ArrayList tabFragments = new ArrayList();
        Iterator<CoInfoTab> it = this.tabs.iterator();
        while (it.hasNext()) {
            CoInfoTab tab = it.next();
            Bundle tabArguments = new Bundle();
            MarketInfoFragment fragment = null;
            // Fragments are chosen by enum ordinal, so a tab whose ordinal matches none of the
            // cases 1 to 7 gets no fragment and adds nothing to the list.
            switch (tab.ordinal()) {
                case 1:
                    fragment = new CoInfoProfileTab(0);
                    fragment.setArguments(tabArguments);
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_profile)));
                    break;
                case 2:
                    fragment = new CoInfoPLTab(0);
                    fragment.setArguments(tabArguments);
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_pl)));
                    break;
                case 3:
                    fragment = new CoInfoBalanceTab(0);
                    fragment.setArguments(tabArguments);
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_balance)));
                    break;
                case 4:
                    fragment = new CoInfoCashflowTab(0);
                    fragment.setArguments(tabArguments);
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_cashflow)));
                    break;
                case 5:
                    F10Fragment f10Fragment = new F10Fragment(0);
                    f10Fragment.setArguments(tabArguments);
                    // The bundle set last replaces the empty one and carries the code and name
                    // these fields hold at the moment onCreate runs.
                    tabArguments = new Bundle();
                    tabArguments.putString("stockcode", this.stockCode);
                    tabArguments.putString("stockname", this.stockName);
                    f10Fragment.setArguments(tabArguments);
                    f10Fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_dividend)));
                    fragment = f10Fragment;
                    break;
                case 6:
                    CoInfoRelatedWarrantsTab relatedWarrantsTab = new CoInfoRelatedWarrantsTab();
                    relatedWarrantsTab.setArguments(tabArguments);
                    relatedWarrantsTab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_related_warrants)));
                    // Both related tabs use the same class, and setRelatedType 3 or 4 is what
                    // tells them apart.
                    relatedWarrantsTab.setRelatedType(3);
                    fragment = relatedWarrantsTab;
                    break;
                case 7:
                    CoInfoRelatedWarrantsTab relatedCbbcsTab = new CoInfoRelatedWarrantsTab();
                    relatedCbbcsTab.setArguments(tabArguments);
                    relatedCbbcsTab.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_related_cbbcs)));
                    relatedCbbcsTab.setRelatedType(4);
                    fragment = relatedCbbcsTab;
                    break;
            }
            if (fragment != null) {
                tabFragments.add(fragment);
            }
        }
        // fragments is inherited from TabHostFragment and receives the built list in the same
        // order as the matched tabs.
        this.fragments = tabFragments;
    }

    /**
     * Created once per fragment instance, so the same receiver object is the one registered and
     * unregistered each time the view is rebuilt.
     */
    public final BroadcastDispatcher tabActionReceiver = new BroadcastDispatcher(this, 10);

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppContext.getGlobalContext().unregisterReceiver(this.tabActionReceiver);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cn_co_info, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The receiver is registered on the global context for the "CoInfoTabAction" action, and
        // onDestroyView unregisters it.
        ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), this.tabActionReceiver, new IntentFilter("CoInfoTabAction"));
        this.tabBar.setBackgroundColor(Color.TRANSPARENT);
        this.nameTextView = (TextView) view.findViewById(R.id.name_textview);
        EditText editText = (EditText) view.findViewById(R.id.search_edittext);
        this.searchEditText = editText;
        editText.setOnFocusChangeListener(new FocusChangeListener(0));
        this.searchEditText.setOnEditorActionListener(new CodeSearchActionListener(this, 1));
        view.findViewById(R.id.buy_imageview).setOnClickListener(this);
        view.findViewById(R.id.sell_imageview).setOnClickListener(this);
        view.findViewById(R.id.add_imageview).setOnClickListener(this);
        refreshNameText();
    }

    public final void refreshNameText() {
        // Before onViewCreated, or after setNameTextView(null), there is no view to update, so
        // setStockCode and setStock can run early without failing.
        if (this.nameTextView == null) {
            return;
        }
        // Code and name go to KeyBuilder.setJoinedText with a two-space separator; the cached
        // stock is not read here.
        KeyBuilder.setJoinedText(this.stockCode, "  ", this.stockName, this.nameTextView);
    }

    public void setCurrentTabItem(CoInfoTab tab) {
        int index = this.tabs.indexOf(tab);
        // A tab not in the current set, such as one from the other tab set, gives -1 and nothing
        // changes; selectTab runs only when the index differs from the current selection.
        if (index != -1) {
            if (index != this.selectedIndex) {
                selectTab(index);
            }
            // the tab shown is handed the host's code, as onTabChanged does
            if (getSelectedFragment() instanceof StockCodeAwareFragment) {
                ((StockCodeAwareFragment) getSelectedFragment()).setStockCode(this.stockCode);
            }
        }
    }

    /** The name of the quote page's product when it has this code, else "". */
    private static String nameOf(String code) {
        Quote quote = MarketInfoProvider.DEFAULT.quote;
        // The name is used only when the quote's code equals code. For quote code "A1" and code
        // "A1" it returns the quote's name; for code "B2" or a null code it returns "".
        return quote != null && quote.getName() != null && quote.getCode() != null && quote.getCode().equals(code) ? quote.getName() : "";
    }

    public void setNameTextView(TextView textView) {
        this.nameTextView = textView;
    }

    public void setSearchEditText(EditText editText) {
        this.searchEditText = editText;
    }

    public void setStock(Stock stock) {
        // Compared by reference, so passing the same object again does not redraw the name.
        if (this.stock != stock) {
            this.stock = stock;
            refreshNameText();
        }
    }

    public void setStockCode(String code) {
        String currentCode = this.stockCode;
        // Example: current "A1" and new "A1" are skipped. A change to "B2", or any case where
        // either side is null, rebuilds the name and pushes the code to the selected tab.
        if (currentCode == null || code == null || !currentCode.equals(code)) {
            this.stockCode = code;
            // The name comes from the "stockname" argument, else from the quote page's product of
            // that code; any cached Stock is dropped for the new code.
            this.stockName = getArguments().getString("stockname", nameOf(code));
            this.stock = null;
            refreshNameText();
            MarketInfoFragment selectedFragment = getSelectedFragment();
            if (selectedFragment != null) {
                selectedFragment.getClass().toString();
            }
            // Only StockCodeAwareFragment tabs take a code; for any other tab, or none, the method
            // stops here.
            if (selectedFragment == null || !(selectedFragment instanceof StockCodeAwareFragment)) {
                return;
            }
            ((StockCodeAwareFragment) selectedFragment).setStockCode(this.stockCode);
        }
    }

    public CoInfoTab getCurrentTabItem() {
        // An index at or past the end of tabs yields CoInfoTab.None instead of throwing.
        if (this.selectedIndex < this.tabs.size()) {
            return this.tabs.get(this.selectedIndex);
        }
        return CoInfoTab.None;
    }

    public TextView getNameTextView() {
        return this.nameTextView;
    }

    public EditText getSearchEditText() {
        return this.searchEditText;
    }

    public Stock getStock() {
        return this.stock;
    }

    public String getStockCode() {
        String code = this.stockCode;
        return code == null ? "" : code;
    }
}
