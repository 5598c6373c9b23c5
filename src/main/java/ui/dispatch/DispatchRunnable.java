/*
 * Carries out one of many small UI updates that were posted to run later. The integer kind picks
 * the update, and run casts the two stored objects, receiver and payload, to whatever types that
 * case expects. Each constructor only stores the three values. The two extra constructors take
 * them in another argument order and ignore their trailing tag or flag. run reads only the fields,
 * so the objects must match the casts for that kind when it runs, or a ClassCastException is
 * thrown. The cases cover login PIN lists, web view errors, tab selection, product tree building,
 * quote requests, cash list sizing and stock code searches.
 */
package ui.dispatch;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.CodeSearchActionListener;


import app.auth.ui.LoginFragment;
import app.auth.ui.LoginPinCallback;
import app.auth.ui.RegistrationClickListener;
import app.auth.ui.AuthenticatorPinCallback;
import app.auth.ui.RegistrationWebViewClient;
import app.dispatch.AlternatePriceApi;
import app.dispatch.ApiHelper;
import app.dispatch.ClientSession;
import app.dispatch.QuoteManager;
import app.drawer.CashPositionAdapter;
import app.handlers.RegistrationWebClient;
import app.market.NewsFragment;
import app.market.QuoteFragment;
import app.market.StockHeaderView;
import app.receiver.BroadcastDispatcher;
import d7.TabPagerAdapter;
import app.tree.TreeAdapter;
import app.tree.TreeNode;

import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.ui.fragment.CoInfoFragment;
import hk.com.lanberel.ui.fragment.DerivativeSelectFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.ui.fragment.ProductSelectFragment;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.xml.model.pg_list_response;
import hk.com.lanberel.xml.model.portfolio_response_cash;
import hk.com.lanberel.xml.model.product_lite_response_product;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;

import keys.KeyBuilder;
import pricing.PriceCalculator;
import app.text.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;


// Runs one of several small posted actions, chosen by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Values 3 to 24 pick a case in run; a value without a case does nothing.
     */
    public final int kind;
    /**
     * The main constructor's second argument. run casts it per kind: a WebView in cases 3 and 9, a
     * String PIN in 5 and 6, a product_master_response in 11 and 12, a View in 18 and a list of
     * codes in 21.
     */
    public final Object receiver;
    /**
     * Usually the owner object whose fields or methods the action touches, such as a fragment,
     * activity, listener or callback. In case 18 it is instead the list of cash positions to show.
     */
    public final Object payload;

    /**
     * Stores the arguments unchanged and checks nothing, so a null or wrongly typed object fails
     * only later, when run casts or dereferences it.
     */
    public DispatchRunnable(int kind, Object receiver, Object payload) {
        this.kind = kind;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Every case ends in return, so no case falls through into the next one.
        switch (kind) {
            // Stops the WebView's load and then shows the HTTP error message on the registration
            // client's activity. The log call runs before either step.
            case 3:
                RegistrationWebClient registrationWebClient = (RegistrationWebClient) payload;
                Log.e("Dana","Timeoutented");
                ((WebView) receiver).stopLoading();
                registrationWebClient.activity.showMessage(registrationWebClient.activity, R.string.login_fringerprint_error_http_error);
                return;
            // Clears the registration entry's PIN only if it still equals the receiver string. Any
            // other value is left alone, so an entry that has changed since this action was built
            // is not wiped.
            case 5:
                AuthenticatorPinCallback registrationPinCallback = (AuthenticatorPinCallback) payload;
                String registrationPin = registrationPinCallback.pinEntry.pin;
                String removedPin = (String) receiver;
                // equals is called on the receiver, so a null receiver throws, while a null PIN in
                // the entry just counts as different.
                if (removedPin.equals(registrationPin)) {
                    // The PIN is set to the empty_pin string resource rather than null, and the
                    // account adapter is then told to redraw its rows.
                    registrationPinCallback.pinEntry.pin = registrationPinCallback.activity.getString(R.string.empty_pin);
                    registrationPinCallback.activity.accountAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            // Makes the same match-then-clear check as case 5, but for the login fragment's entry.
            // It redraws the static pinListAdapter held by LoginFragment rather than an adapter
            // owned by the callback.
            case 6:
                LoginPinCallback loginPinCallback = (LoginPinCallback) payload;
                String loginPin = loginPinCallback.pinEntry.pin;
                String expiredPin = (String) receiver;
                if (expiredPin.equals(loginPin)) {
                    loginPinCallback.pinEntry.pin = loginPinCallback.fragment.getString(R.string.empty_pin);
                    LoginFragment.pinListAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            // Hands the receiver string to the listener's onResult with the result code 1.
            case 7:
                RegistrationClickListener registrationClickListener = (RegistrationClickListener) payload;
                registrationClickListener.listener.onResult(1, (String) receiver);
                return;
            // Walks every tab in the sliding tab layout's strip and moves the pager, without
            // animation, to each tab whose page ID is 1. The loop does not stop at a match, so the
            // last matching tab is the one left selected.
            case 8:
                for (int tabIndex = 0; tabIndex < ((SlidingTabLayout) ((BroadcastDispatcher) payload).target).tabStrip.getChildCount(); tabIndex++) {
                    TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) receiver;
                    // The page ID is turned into text and compared with "1".
                    if ((tabPagerAdapter.getPage(tabIndex).getViewPageID() + "").equals("1")) {
                        ((SlidingTabLayout) ((BroadcastDispatcher) payload).target).viewPager.setCurrentItem(tabIndex, false);
                        if (tabPagerAdapter.getPage(tabIndex).getViewPageID() != 6) {
                            ((SlidingTabLayout) ((BroadcastDispatcher) payload).target).selectedPageId = tabPagerAdapter.getPage(tabIndex).getViewPageID();
                        }
                    }
                }
                return;
            // Leaves the display of the HTTP error for this WebView to the registration web view
            // client.
            case 9:
                RegistrationWebViewClient registrationWebViewClient = (RegistrationWebViewClient) payload;
                registrationWebViewClient.showHttpError((WebView) receiver);
                return;
            // Puts the receiver code into the company info fragment's search and clears focus from
            // its search box. The listener's target must be a CoInfoFragment.
            case 10:
                CodeSearchActionListener coInfoListener = (CodeSearchActionListener) payload;
                ((CoInfoFragment) coInfoListener.target).setStockCode((String) receiver);
                ((CoInfoFragment) coInfoListener.target).searchEditText.clearFocus();
                return;
            case 11:
                // Passes the master response to refreshProducts with the flag true.
                product_master_response masterResponse = (product_master_response) receiver;
                // a tree left within the delay has no view to update
                if (((DerivativeSelectFragment) payload).getView() != null)
                    ((DerivativeSelectFragment) payload).refreshProducts(masterResponse, true);
                return;
            // Rebuilds the product select fragment's tree from a product_master_response, then
            // redraws the list and closes the progress dialog. A null response returns without
            // touching the fragment, so the dialog stays open.
            case 12:
                int current;
                ProductSelectFragment productSelectFragment = (ProductSelectFragment) payload;
                product_master_response productResponse = (product_master_response) receiver;
                if (productResponse != null) {
                    // A null product list is replaced with an empty one so the steps below can
                    // run. The fragment then ends up with an empty tree.
                    if (productResponse.products == null) {
                        productResponse.products = new ArrayList<>();
                    }
                    // An empty list shows the no_such_product message, but the tree is still
                    // cleared and redrawn afterwards.
                    if (productResponse.products.size() <= 0) {
                        UiHelper.showMessage(productSelectFragment.getActivity(), productSelectFragment.getString(R.string.no_such_product));
                    }
                    // The later redraw looks up the list view through getView(), so the fragment
                    // must still have its view when this runs.
                    ArrayList<product_master_response_product> productList = productResponse.products;
                    if (productList != null) {
                        // The fragment's product list is replaced and both node lists are emptied,
                        // so each call rebuilds the tree instead of adding to it.
                        productSelectFragment.products = productList;
                        productSelectFragment.groupItems.clear();
                        productSelectFragment.treeItems.clear();
                        // Maps the group name, and keys built from the group with type, sub type,
                        // contract month or their mix, to the branch node already made for them.
                        // Later products of the same group, type or month reuse those nodes
                        // instead of making duplicates.
                        HashMap nodeMap = new HashMap();
                        pg_list_response tradableProductGroup = ClientSession.INSTANCE.getTradableProductGroup();
                        // With no tradable product group in the session, tradability is judged by
                        // the static default rule in pg_list_response instead.
                        boolean useDefaultTradable = tradableProductGroup == null;
                        int appLanguage = LanguageManager.INSTANCE.getCurrentAppLanguage();
                        int index = 0;
                        // current is always set to index, and the loop sets index to current + 1,
                        // so each product is visited once in order.
                        while (index < productList.size()) {
                            product_master_response_product product = productList.get(index);
                            String exchangeCode = product.exchange_code;
                            String productSubType = product.product_sub_type;
                            String productGroup = product.product_group;
                            String contractMonth = product.contract_month;
                            String productName = product.name;
                            String productType = product.product_type;
                            String productCode = product.product_code;
                            // A product missing any of group, type, sub type, month, name or
                            // exchange is skipped. product_code alone may be null, since it is
                            // only used in the label.
                            if (productGroup == null || productType == null || productSubType == null || contractMonth == null || productName == null || exchangeCode == null) {
                                current = index;
                            } else {
                                String productLabel = KeyBuilder.concat(productCode, " - ", productName);
                                boolean isProductTradableForExchange = useDefaultTradable ? pg_list_response.isDefaultProductTradableForExchange(exchangeCode, productGroup) : tradableProductGroup.isProductTradableForExchange(exchangeCode, productGroup);
                                current = index;
                                if (isProductTradableForExchange) {
                                    // The first tradable product of a group creates that group's
                                    // top node. Group nodes go into groupItems as well as
                                    // treeItems.
                                    if (nodeMap.get(productGroup) == null) {
                                        String localizedProductGroupName = ClientSession.INSTANCE.getProductGroup().getLocalizedProductGroupName(exchangeCode, productGroup, appLanguage);
                                        // Branch nodes get the current treeItems size as their
                                        // third argument, and true as their last. Product leaves
                                        // get false and the size plus 10000.
                                        TreeNode groupNode = new TreeNode(localizedProductGroupName, 0, productSelectFragment.treeItems.size(), -1, true);
                                        groupNode.exchangeCode = product.exchange_code;
                                        groupNode.productCode = product.product_code;
                                        nodeMap.put(productGroup, groupNode);
                                        productSelectFragment.groupItems.add(groupNode);
                                        // Every node is inserted at index 0, so treeItems ends up
                                        // in reverse creation order, with later nodes before
                                        // earlier ones.
                                        productSelectFragment.treeItems.add(0, groupNode);
                                    }
                                    // The leaf starts at level 0 with no parent, and each branch
                                    // below sets its depth and parent. A tradable product that
                                    // matches none of the branches is built but never added.
                                    TreeNode productNode = new TreeNode(productLabel, 0, productSelectFragment.treeItems.size() + 10000, -1, false);
                                    productNode.exchangeCode = product.exchange_code;
                                    productNode.productCode = product.product_code;
                                    // A future whose sub type is not "S" hangs under a node keyed
                                    // by group and sub type. That node is labelled with the
                                    // product type text, so different sub types get separate nodes
                                    // with the same label. The product sits at level 2.
                                    if (productType.equals("FUT") && !productSubType.equals("S")) {
                                        TreeNode groupParent = (TreeNode) nodeMap.get(productGroup);
                                        String subTypeKey = KeyBuilder.concat(productGroup, "_", productSubType);
                                        TreeNode subTypeNode = (TreeNode) nodeMap.get(subTypeKey);
                                        if (subTypeNode == null) {
                                            // The label comes from LanguageManager under a key
                                            // built from the lower-cased type, so "FUT" looks up
                                            // "derivativeselect_product_type_fut".
                                            String typeLabel = LanguageManager.getLocalizedString("derivativeselect_product_type_" + productType.toLowerCase());
                                            subTypeNode = new TreeNode(typeLabel, 1, productSelectFragment.treeItems.size(), groupParent.getId(), true);
                                            subTypeNode.exchangeCode = product.exchange_code;
                                            subTypeNode.productCode = product.product_code;
                                            nodeMap.put(subTypeKey, subTypeNode);
                                            productSelectFragment.treeItems.add(0, subTypeNode);
                                        }
                                        productNode.setLevel(2);
                                        productNode.setParendId(subTypeNode.getId());
                                        productSelectFragment.treeItems.add(0, productNode);
                                    } else if (productSubType.equals("S")) {
                                        TreeNode groupParent = (TreeNode) nodeMap.get(productGroup);
                                        String subTypeKey = KeyBuilder.concat(productGroup, "_", productSubType);
                                        TreeNode subTypeNode = (TreeNode) nodeMap.get(subTypeKey);
                                        if (subTypeNode == null) {
                                            String subTypeLabel = LanguageManager.getLocalizedString("derivativeselect_product_sub_type_" + productSubType.toLowerCase());
                                            subTypeNode = new TreeNode(subTypeLabel, 1, productSelectFragment.treeItems.size(), groupParent.getId(), true);
                                            subTypeNode.exchangeCode = product.exchange_code;
                                            subTypeNode.productCode = product.product_code;
                                            nodeMap.put(subTypeKey, subTypeNode);
                                            productSelectFragment.treeItems.add(0, subTypeNode);
                                        }
                                        productNode.setLevel(2);
                                        productNode.setParendId(subTypeNode.getId());
                                        productSelectFragment.treeItems.add(0, productNode);
                                    } else if (productType.equals("OPT")) {
                                        TreeNode groupParent = (TreeNode) nodeMap.get(productGroup);
                                        String typeKey = KeyBuilder.concat(productGroup, "_", productType);
                                        if (nodeMap.get(typeKey) == null) {
                                            String typeLabel = LanguageManager.getLocalizedString("derivativeselect_product_type_" + productType.toLowerCase());
                                            TreeNode newTypeNode = new TreeNode(typeLabel, 1, productSelectFragment.treeItems.size(), groupParent.getId(), true);
                                            newTypeNode.exchangeCode = product.exchange_code;
                                            newTypeNode.productCode = product.product_code;
                                            nodeMap.put(typeKey, newTypeNode);
                                            productSelectFragment.treeItems.add(0, newTypeNode);
                                        }
                                        TreeNode typeNode = (TreeNode) nodeMap.get(typeKey);
                                        String monthKey = KeyBuilder.concat(productGroup, "_", productType, "_", contractMonth);
                                        if (nodeMap.get(monthKey) == null) {
                                            // The month node's label is the raw contract_month
                                            // string, with no localization.
                                            TreeNode newMonthNode = new TreeNode(contractMonth, 2, productSelectFragment.treeItems.size(), typeNode.getId(), true);
                                            newMonthNode.exchangeCode = product.exchange_code;
                                            newMonthNode.productCode = product.product_code;
                                            nodeMap.put(monthKey, newMonthNode);
                                            productSelectFragment.treeItems.add(0, newMonthNode);
                                        }
                                        TreeNode monthNode = (TreeNode) nodeMap.get(monthKey);
                                        // Joins the group, type, month and sub type with
                                        // underscores, as the other keys do, but with
                                        // StringFormatter over a StringBuilder. Each option with
                                        // the same four parts must produce the same key for its
                                        // node to be reused.
                                        String optionSubTypeKey = StringFormatter.concat(new StringBuilder().append(productGroup).append("_").append(productType).append("_").append(contractMonth), "_", productSubType);
                                        TreeNode optionSubTypeNode = (TreeNode) nodeMap.get(optionSubTypeKey);
                                        if (optionSubTypeNode == null) {
                                            String subTypeLabel = LanguageManager.getLocalizedString("derivativeselect_product_sub_type_" + productSubType.toLowerCase());
                                            optionSubTypeNode = new TreeNode(subTypeLabel, 3, productSelectFragment.treeItems.size(), monthNode.getId(), true);
                                            optionSubTypeNode.exchangeCode = product.exchange_code;
                                            optionSubTypeNode.productCode = product.product_code;
                                            nodeMap.put(optionSubTypeKey, optionSubTypeNode);
                                            productSelectFragment.treeItems.add(0, optionSubTypeNode);
                                        }
                                        productNode.setLevel(4);
                                        productNode.setParendId(optionSubTypeNode.getId());
                                        productSelectFragment.treeItems.add(0, productNode);
                                    } else if (productType.equals("FUT")) {
                                        TreeNode groupParent = (TreeNode) nodeMap.get(productGroup);
                                        String typeKey = KeyBuilder.concat(productGroup, "_", productType);
                                        if (nodeMap.get(typeKey) == null) {
                                            String typeLabel = LanguageManager.getLocalizedString("derivativeselect_product_type_" + productType.toLowerCase());
                                            TreeNode newTypeNode = new TreeNode(typeLabel, 1, productSelectFragment.treeItems.size(), groupParent.getId(), true);
                                            newTypeNode.exchangeCode = product.exchange_code;
                                            newTypeNode.productCode = product.product_code;
                                            nodeMap.put(typeKey, newTypeNode);
                                            productSelectFragment.treeItems.add(0, newTypeNode);
                                        }
                                        TreeNode typeNode = (TreeNode) nodeMap.get(typeKey);
                                        String monthKey = KeyBuilder.concat(productGroup, "_", productType, "_", contractMonth);
                                        TreeNode monthNode = (TreeNode) nodeMap.get(monthKey);
                                        if (monthNode == null) {
                                            monthNode = new TreeNode(contractMonth, 2, productSelectFragment.treeItems.size(), typeNode.getId(), true);
                                            monthNode.exchangeCode = product.exchange_code;
                                            monthNode.productCode = product.product_code;
                                            nodeMap.put(monthKey, monthNode);
                                            productSelectFragment.treeItems.add(0, monthNode);
                                        }
                                        productNode.setLevel(3);
                                        productNode.setParendId(monthNode.getId());
                                        productSelectFragment.treeItems.add(0, productNode);
                                    }
                                }
                            }
                            index = current + 1;
                        }
                        ((TreeAdapter) ((ListView) productSelectFragment.getView().findViewById(R.id.productSelectListView)).getAdapter()).notifyDataSetChanged();
                    }
                    ((ExtendedActivity) productSelectFragment.getActivity()).dismissProgressDialog(false);
                    return;
                }
                return;
            case 13:
                OrderInputFragment orderInputFragment = (OrderInputFragment) payload;
                String enteredCode = (String) receiver;
                // With no order model there is no exchange to write the code for or reload it on.
                if (orderInputFragment.getOrderInputModel() == null) {
                    return;
                }
                // the code as the exchange writes it ("700" is HKEX "00700"); it changes only for a non-blank entry
                String normalizedCode = PriceCalculator.normalizeProductCode(enteredCode, orderInputFragment.getOrderInputModel().exchange_code);
                // Only a non-empty normalized code replaces the model's product code. A blank
                // result leaves the old code in place.
                if (normalizedCode.length() > 0 && orderInputFragment.getOrderInputModel() != null) {
                    orderInputFragment.getOrderInputModel().product_code = normalizedCode;
                }
                // The quote reload is sent even for a blank entry, and it uses the normalized code
                // rather than the text as typed.
                orderInputFragment.sendQuoteReload(orderInputFragment.getOrderInputModel().exchange_code, normalizedCode);
                return;
            // Sends the same quote map to both the ask and the bid fragment, using the activity's
            // current exchange and product codes.
            case 16:
                CNMarketDetailActivity detailActivity = (CNMarketDetailActivity) payload;
                HashMap quoteObject = (HashMap) receiver;
                detailActivity.askFragment.updateStock(detailActivity.exchangeCode, detailActivity.productCode, quoteObject);
                detailActivity.bidFragment.updateStock(detailActivity.exchangeCode, detailActivity.productCode, quoteObject);
                return;
            // Loads the receiver string into the disclaimer web view as UTF-8 HTML with no base or
            // history URL. Any exception here, including a failed cast, is swallowed.
            case 17:
                try {
                    ((DisclaimerActivity) payload).webView.loadDataWithBaseURL(null, (String) receiver, "text/html", "UTF-8", null);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            // Builds a new cash position adapter for the list found inside the receiver view, and
            // sets the list height to 100 pixels per position. Three positions give a height of
            // 300, and an empty list gives 0.
            case 18:
                ListView cashListView = (ListView) ((View) receiver).findViewById(R.id.cash_posListView);
                CashPositionAdapter cashAdapter = new CashPositionAdapter();
                cashAdapter.items = null;
                cashAdapter.items = new ArrayList<>();
                ViewGroup.LayoutParams layoutParams = cashListView.getLayoutParams();
                ArrayList cashPositions = (ArrayList) payload;
                layoutParams.height = cashPositions.size() * 100;
                cashListView.setLayoutParams(layoutParams);
                for (int cashIndex = 0; cashIndex < cashPositions.size(); cashIndex++) {
                    // Each element must be a portfolio_response_cash, or the cast throws part way
                    // through filling the adapter.
                    portfolio_response_cash cashPosition = (portfolio_response_cash) cashPositions.get(cashIndex);
                    cashAdapter.items.add(cashPosition);
                }
                // The adapter is attached only after all items are in it, and it is then told to
                // redraw.
                cashListView.setAdapter(cashAdapter);
                cashAdapter.notifyDataSetChanged();
                return;
            // The quote fragment parses the receiver string into chart data, which is handed to
            // its chart view, cast to ChartView.
            case 20:
                QuoteFragment quoteFragment = (QuoteFragment) payload;
                ((ChartView) quoteFragment.chartView).setChartData(quoteFragment.buildChartData((String) receiver));
                return;
            // Prepares the API helper and allows price-feed code changes on the quote screen. It
            // then points QuoteManager and AlternatePriceApi at the quote fragment before quotes
            // are requested for the receiver list. false is passed as the request's second
            // argument.
            case 21:
                ApiHelper apiHelper = ApiHelper.INSTANCE;
                ApiHelper.prepare();
                QuoteManager quoteManager = QuoteManager.getInstance();
                quoteManager.setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(true);
                QuoteFragment quoteFragmentCallback = (QuoteFragment) payload;
                quoteManager.setCallback(quoteFragmentCallback);
                AlternatePriceApi.INSTANCE.setCallback(quoteFragmentCallback);
                apiHelper.requestQuotes((ArrayList) receiver, false);
                return;
            case 22:
                // Does the same as case 10: sets the company info fragment's stock code and clears
                // focus from its search box.
                CodeSearchActionListener tabHostListener = (CodeSearchActionListener) payload;
                ((CoInfoFragment) tabHostListener.target).setStockCode((String) receiver);
                ((CoInfoFragment) tabHostListener.target).searchEditText.clearFocus();
                return;
            case 23:
                // Shows the product's name in the header's name view and stores the same name on
                // the header.
                StockHeaderView stockHeaderView = (StockHeaderView) payload;
                stockHeaderView.getNameTextView().setText(((product_lite_response_product) receiver).name);
                stockHeaderView.productName = ((product_lite_response_product) receiver).name;
                return;
            // Resets the news fragment to page 1 before it takes the new code and refreshes.
            case 24:
                CodeSearchActionListener newsListener = (CodeSearchActionListener) payload;
                NewsFragment newsFragment = (NewsFragment) newsListener.target;
                newsFragment.page = 1;
                String stockCodeInput = (String) receiver;
                if (stockCodeInput != null) {
                    // Numeric codes are padded to five digits
                    if (stockCodeInput.matches("[0-9]+")) {
                        // A digit string too long for an int fails to parse and leaves 0, which
                        // pads to "00000". A short code such as "42" becomes "00042".
                        int parsedCode = 0;
                        try {
                            parsedCode = Integer.parseInt(stockCodeInput);
                        } catch (Exception ignored) {
                        }
                        stockCodeInput = String.format("%05d", Integer.valueOf(parsedCode));
                    }
                }
                // A null input skips the padding and is stored as null.
                newsFragment.stockCode = stockCodeInput;
                // The field gets the padded value.
                newsFragment.searchInput.setText(newsFragment.stockCode);
                newsFragment.searchInput.clearFocus();
                // The refresh runs after the code, the page and the field are all updated.
                newsFragment.refreshMarketInfo();
                return;
        }
    }

    // Takes the payload before the receiver.
    public DispatchRunnable(int kind, Object payload, Object receiver, String tag) {
        // The tag argument is not stored anywhere.
        this.kind = kind;
        this.payload = payload;
        this.receiver = receiver;
    }

    /**
     * Takes the payload first and the kind third. The flag argument is not stored.
     */
    public DispatchRunnable(Object payload, Object receiver, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.receiver = receiver;
    }
}
