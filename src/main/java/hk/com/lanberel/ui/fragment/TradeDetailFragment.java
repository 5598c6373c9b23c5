/*
 * Drives a trade detail screen for one market. It hosts five child fragments (order input, ask and
 * bid quote tables, position info and a condition panel), subscribes to streaming quotes for one
 * product, and passes quotes and portfolio data to those children. resumeChildren picks the
 * product from ConditionManager or from the market's default product, subscribes, and rebuilds the
 * order input model; pauseChildren clears the callbacks and subscriptions again. onQuoteUpdate and
 * onPortfolioResponse arrive through the callbacks set there and share quoteData,
 * productPositions, productLite and productName. Broadcasts are received only between onStart and
 * onStop, and each portfolio response restarts the auto-refresh timer.
 */
package hk.com.lanberel.ui.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import util.ReceiverUtils;
import condition.ConditionManager;
import core.AppContext;
import app.dispatch.AlternatePriceApi;
import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;
import app.dispatch.QuoteSubscription;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.exchange_master_response_exchange_order_type;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.product_lite_response_product;
import app.receiver.BroadcastDispatcher;
import keys.KeyBuilder;
import app.ui.task.TaskRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class TradeDetailFragment extends BaseFragment implements ApiResponseListener, QuoteCallback {


    /**
     * exchangeCode and productCode start null, are set to empty strings in onActivityCreated when
     * both are null, and are replaced in resumeChildren.
     */
    public String exchangeCode, productCode, productName, quoteType;


    public product_lite_response_product productLite;
    /**
     * Holds the last streaming map received. It is stored before any product or entitlement
     * filtering and is passed on to the order input fragment.
     */
    public HashMap quoteData;
    public portfolio_response portfolio;
    /**
     * Holds a copy of the portfolio's product positions and is filled only in onPortfolioResponse;
     * onQuoteUpdate requires it to be non-null whenever an order input fragment exists.
     */
    public ArrayList productPositions;
    public String market;
    public QuoteTableFragment askFragment;
    public QuoteTableFragment bidFragment;
    public CnTradeInputFragment orderInputFragment;

    public TextView footerTextView;

    public TextView timeUpdateView;

    public TextView entitleView;

    public TradeDetailPositionFragment infoFragment;
    public FrameLayout table1Container,table2Container,conditionContainer;
    public View dummyLayout;
    public TradeConditionFragment conditionFragment;

    /**
     * This field is static, so it holds the market from the most recent newInstance call across
     * all instances. resumeChildren returns at once for a fragment whose market differs.
     */
    public static String currentMarketCode;

    /**
     * marketPosition must be a valid index into ExtendedApplication.marketCodes. Only
     * currentMarket goes into the arguments; the market code lookup is a static side effect.
     */
    public static TradeDetailFragment newInstance(int marketPosition, String currentMarket) {
        TradeDetailFragment newFragment = new TradeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("currentMarket", currentMarket);
        newFragment.setArguments(bundle);
        currentMarketCode = ExtendedApplication.marketCodes[marketPosition];
        return newFragment;
    }

    /**
     * The timer is restarted on each portfolio response and cancelled in onStop.
     */
    public CountDownTimer refreshTimer ;

    public TradeDetailFragment(){
        setFragmentLiveCycle(true);
    }




    @Override
    public void initViews() {
    }
    @Override
    public void onDataReset() {

    }
    @Override
    public void onQuoteUpdate(HashMap streamingData) {

        this.quoteData = streamingData;
        Objects.toString(streamingData);

        // Each map entry read here is cast to String, so it must hold a String or be absent.
        String quoteExchange = (String) streamingData.get(10000);
        String quoteProductCode = (String) streamingData.get(10001);

        // A quote for another product is otherwise ignored. First, the input fragment receives the
        // current code and name; productName then becomes "" rather than null, so later mismatches
        // still call updateStockCode, now with an empty name.
        if (!this.productCode.equals(quoteProductCode)){
            if(this.orderInputFragment!=null) {
                if(this.productName!=null){
                    this.orderInputFragment.updateStockCode(productCode,productName);
                    productName = "";
                }
            }
            return;
        }

        // With multi-level quotes on, an HKEX quote for a session entitled to HKEX is dropped
        // unless its 686868 entry equals "Y".
        if( ExtendedApplication.multiLevelQuote && quoteExchange.equals("HKEX")
                && ClientSession.INSTANCE.hasMarketEntitlement("HKEX")
                && !"Y".equals(streamingData.get(686868)) ){
            //Don't handle if no entitle
            return;
        }


        quoteType = (String) streamingData.get(10002);
        String askPrice = (String) streamingData.get(12);
        String bidPrice = (String) streamingData.get(11);

        if(orderInputFragment != null) {
            // Throws NullPointerException if no portfolio response has set productPositions yet. A
            // matching quote must therefore follow a portfolio response while the input fragment
            // exists.
            Objects.requireNonNull(productPositions);

            orderInputFragment.productPositions = this.productPositions;
            if (this.quoteData != null) {
                orderInputFragment.setDataList(quoteData);
            }
        }

        // A QUOTE_DLY quote shows only nominal ask and bid prices in both tables, shows
        // dummyLayout and sets both table containers' height to 150. Any other type fills the
        // tables from the full map and hides dummyLayout.
        boolean nominalPrice= quoteType.equals("QUOTE_DLY");
        if(nominalPrice){
            askFragment.showNominalPrice(askPrice, bidPrice);
            bidFragment.showNominalPrice(askPrice, bidPrice);
            dummyLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams table1Params = table1Container.getLayoutParams();
            table1Params.height =150;
            ViewGroup.LayoutParams table2Params = table2Container.getLayoutParams();
            table2Params.height =150;

        }else{
            if(quoteProductCode.equals(productCode)) {
                askFragment.updateStock(quoteExchange, quoteProductCode, quoteData);
                bidFragment.updateStock(quoteExchange, quoteProductCode, quoteData);
            }
            dummyLayout.setVisibility(View.GONE);

        }

        // Both prices must parse as doubles. They are shown with three decimals, so "12.5" appears
        // as "12.500"; String.format uses the default locale, which sets the decimal separator.
        this.conditionFragment.askPriceView.setText(String.format("%.3f",Double.parseDouble(askPrice)));
        this.conditionFragment.bidPriceView.setText(String.format("%.3f",Double.parseDouble(bidPrice)));

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hashCode();

        // Defaults apply only when both codes are null, which gives the product comparison in
        // onQuoteUpdate a string to work with.
        if(productCode == null && exchangeCode ==null){
            productCode ="";
            exchangeCode="";
        }
        this.footerTextView = (TextView) getView().findViewById(R.id.footerTextView);

        timeUpdateView  = (TextView) getView().findViewById(R.id.timeUpdateTextView);

        entitleView  = (TextView) getView().findViewById(R.id.footerEntitleView);

        this.market = getArguments().getString("currentMarket");

        // Children are created only once and kept in fields, so a recreated view reuses the same
        // fragment objects.
        if (infoFragment==null)infoFragment = TradeDetailPositionFragment.newInstance(market);
        if (askFragment==null) askFragment = QuoteTableFragment.newInstance("ask");
        if (bidFragment==null) bidFragment = QuoteTableFragment.newInstance("bid");

        table1Container = (FrameLayout) getView().findViewById(R.id.fragmentTable1);
        table2Container = (FrameLayout) getView().findViewById(R.id.fragmentTable2);
        conditionContainer = (FrameLayout) getView().findViewById(R.id.fragmentCondition);

        dummyLayout = getView().findViewById(R.id.dummyLayout);

        if (orderInputFragment==null) {
            CnTradeInputFragment inputFragment = new CnTradeInputFragment();
            Bundle inputArgs = new Bundle();
            inputArgs.putString("currentMarket", this.market);
            inputFragment.setArguments(inputArgs);
            orderInputFragment = inputFragment;
        }
        if (conditionFragment==null) {
            TradeConditionFragment newConditionFragment = new TradeConditionFragment();
            newConditionFragment.orderType = "";
            Bundle conditionArgs = new Bundle();
            conditionArgs.putString("currentMarket", this.market);
            newConditionFragment.setArguments(conditionArgs);
            conditionFragment = newConditionFragment;
        }

        // All five children go into their containers in one transaction, and replace removes
        // whatever fragment a container held before. commit only schedules the transaction, so the
        // children's views do not exist yet when this method returns.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.fragmentInput,orderInputFragment);

        ft.replace(R.id.fragmentTable1,askFragment);

        ft.replace(R.id.fragmentTable2,bidFragment);

        ft.replace(R.id.fragmentInfo,infoFragment);

        ft.replace(R.id.fragmentCondition,conditionFragment);
        ft.commit();
        this.footerTextView.setText("");


    }
    /**
     * Registered in onStart and unregistered in onStop, always against the global context.
     */
    public final BroadcastDispatcher updateReceiver = new BroadcastDispatcher(this, 11);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_cn_trade_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments();

        IntentFilter filter = new IntentFilter();

        // The receiver listens for these five actions. It is registered against the global
        // context, the same context onStop unregisters from.
        filter.addAction("CNReloadStock");
        filter.addAction("CNshowConditionalOrder");
        filter.addAction("CNhideConditionalOrder");
        filter.addAction("reloadDatainTrade");
        filter.addAction("CNReloadQuote");

        ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), this.updateReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Any failure here, such as unregistering a receiver that was never registered, is
            // swallowed, so onStop always goes on to cancel the timer.
            AppContext.getGlobalContext().unregisterReceiver(this.updateReceiver);
        } catch (Exception e) {
        }
        if (refreshTimer != null){
            refreshTimer.cancel();
        }


    }

    @Override
    public void onPortfolioResponse(ApiRequest request, final XMLApiResponseMessage response, int requestId) {

        // Only portfolio_response messages are handled; null and every other response type are
        // ignored.
        if (response != null && response instanceof portfolio_response) {
            Objects.requireNonNull(response);
            this.portfolio = (portfolio_response) response;


            // The portfolio goes to the input fragment first and that fragment's streaming quote
            // is cleared. ConditionManager then gets total_avail_cash as the available cash.
            this.orderInputFragment.setPortfolioDataResponse(this.portfolio);




            this.orderInputFragment.setStreamingQuoteData(null);
            ConditionManager.getInstance().setTotal_cash(this.portfolio.total_avail_cash);

            // For this one application package id the cash value is replaced. For example,
            // avail_pp_e "5000" with avail_limit_e "3000" gives "3000.0" from Double.toString;
            // avail_pp_e "5000" alone stays "5000"; with neither present the value is an empty
            // string.
            if(getActivity().getPackageName().equals("hk.com.lanberel.huafu.trade")){
                // the available cash is the smaller of buying power and limit, whichever are present


                String cashLimit = this.portfolio.avail_pp_e;


                if (this.portfolio.avail_pp_e != null && this.portfolio.avail_limit_e != null){
                    double buyingPower = Double.parseDouble(this.portfolio.avail_pp_e);
                    double limit = Double.parseDouble(this.portfolio.avail_limit_e);

                    cashLimit = Double.toString(Math.min(buyingPower,limit));
                }else{

                    if(this.portfolio.avail_pp_e!=null){
                        cashLimit = this.portfolio.avail_pp_e ;
                    }else if(this.portfolio.avail_limit_e!=null){
                        cashLimit = this.portfolio.avail_limit_e;
                    }else{
                        cashLimit = "";
                    }
                }

				ConditionManager.getInstance().setTotal_cash(cashLimit);


            }



            // A new list is built on every response, so the list later handed to the input
            // fragment is a different list object from the portfolio's product_pos.
            this.productPositions = new ArrayList();
            this.productPositions.addAll(this.portfolio.product_pos);




            // Failures while updating the info fragment are printed and swallowed so the rest of
            // the screen still updates. After each update the summary and detail layouts are
            // hidden.
            try{
                this.infoFragment.updatePortfolio(this.portfolio, this.market);
                this.infoFragment.summaryLayout.setVisibility(View.GONE);
                this.infoFragment.detailLayout.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }




			// The product field is filled only when default products exist and the input has no
			// stock code. productLite comes from resumeChildren, and its lot_size must parse as an
			// int.
			if (this.orderInputFragment!=null&& ExtendedApplication.defaultProducts.size()>0){
                if(this.orderInputFragment.getStockCode().trim().length()==0) {
                    this.orderInputFragment.productEdit.setText(this.productLite.product_code +" "+ this.productName);
                    this.orderInputFragment.lotSizeText = this.productLite.lot_size;
                    this.orderInputFragment.lotSize = Integer.parseInt(this.orderInputFragment.lotSizeText);
                }

            }


            ClientSession session = ClientSession.INSTANCE;


            // A realtime market hides the time row and labels the bid table as realtime. Otherwise
            // the row shows the delayed label, or, for a market that is neither realtime nor
            // delayed, the realtime label, a space and the local time as yyyy-MM-dd HH:mm:ss.
            if (session.isRealtimeMarket(market)) {
                String text = getString(R.string.hkex_realtime);
                String timeText = "";
                timeUpdateView.setVisibility(View.GONE);
                bidFragment.setTableClientType(text);
                this.timeUpdateView.setText(timeText);
            }else{
                timeUpdateView.setVisibility(View.VISIBLE);
                String text = getString(R.string.hkex_realtime);
                String timeText = "";

                if (session.isDelayedMarket(market)) {
                    timeText = getString(R.string.hkex_delay);
                }else{
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    timeText = KeyBuilder.builderOf(text, " ").append(simpleDateFormat.format(new Date())).toString();
                }
                bidFragment.setTableClientType( "" );
                this.timeUpdateView.setText(timeText);
            }

            // The footer reads the localized last-updated label, a space and the portfolio's
            // __lastUpdated value; ConditionManager stores that same value.
            String updateText = KeyBuilder.concat(ExtendedApplication.appContext.getString(R.string.footer_lastupdated_text), " ", this.portfolio.__lastUpdated);

            ConditionManager.getInstance().setLast_updated_string(this.portfolio.__lastUpdated);


            if (this.footerTextView != null) {
                this.footerTextView.setText(updateText);

                // The entitlement text checks SHA, then US, then realtime; any other market gets
                // the delayed text.
                if(this.market.equals("SHA")){
                    this.entitleView.setText(R.string.CN_market_entitlement_SHA);
                }else if(this.market.equals("US")){
                    this.entitleView.setText(R.string.CN_market_entitlement_US);
                }else if (session.isRealtimeMarket(market)) {
                    this.entitleView.setText(R.string.CN_market_entitlement_HK_reatime);
                }else{
                    this.entitleView.setText(R.string.CN_market_entitlement_HK_dealy);
                }



                // The old timer is cancelled before a new one is made, so this fragment runs only
                // one countdown at a time.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                // The timer receives the footer text exactly as it was just set.
                String textValue = this.footerTextView.getText().toString();


                // No timer starts when the interval setting is zero or less. Otherwise the timer
                // runs for the setting plus 100, so a setting of 30000 gives 30100.
                if(session.getUserSetting().getPortfolioAutoRefreshTimeInterval()>0) {
                    int interval = session.getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100;
                    refreshTimer =  new RefreshCountDownTimer(this ,interval ,textValue, 2).start();
                }
            }



        }


    }

    @Override
    public void resumeChildren() {
        // Only the fragment whose market matches the static currentMarketCode subscribes.
        if(!currentMarketCode.equals(market)){
            return;
        }
        ApiHelper helper = ApiHelper.INSTANCE;
        // Existing subscriptions are removed and the session callback is set before subscribing,
        // so after this method the only subscription it has made is for the product chosen below.
        ApiHelper.unsubscribeAll();
        ClientSession session = ClientSession.INSTANCE;

        session.setCallback(this);

        ApiHelper.refreshSubscriptions();

        String productCodeSelected = ConditionManager.getInstance().getProduct_code();
        // With no product in ConditionManager, the default product is taken from defaultProducts
        // at the same index that market has in marketCodes, so the two must line up. That default
        // is also kept in productLite for onPortfolioResponse.
        if(ExtendedApplication.defaultProducts.size()>0 && ConditionManager.getInstance().getProduct_code().isEmpty()){
            int index = Arrays.asList(ExtendedApplication.marketCodes).indexOf(market) ;
            productCodeSelected= ((product_lite_response_product) ExtendedApplication.defaultProducts.get(index)).product_code;
            String exchangeCodeSelected = ((product_lite_response_product) ExtendedApplication.defaultProducts.get(index)).exchange_code;
            this.productLite =  (product_lite_response_product) ExtendedApplication.defaultProducts.get(index);
            ConditionManager.getInstance().setProduct_code(productCodeSelected);
            ConditionManager.getInstance().setExchange_code(exchangeCodeSelected);

        }
        // A product held in ConditionManager, whether chosen earlier or just defaulted, replaces
        // this fragment's codes (and the name, when one is set). The product is then subscribed
        // and resetSelection runs on ConditionManager.
        if(!ConditionManager.getInstance().getProduct_code().isEmpty()){
            ArrayList subs = new ArrayList();
            QuoteManager manager = QuoteManager.getInstance();
            manager.setCallback(this);
            AlternatePriceApi.INSTANCE.setCallback(this);
            this.exchangeCode = ConditionManager.getInstance().getExchange_code();
            this.productCode  = ConditionManager.getInstance().getProduct_code();
            if(ConditionManager.getInstance().getProduct_name()!=null) {
                this.productName = ConditionManager.getInstance().getProduct_name();
            }
            QuoteSubscription subscription = new QuoteSubscription(this.exchangeCode ,this.productCode);
            subs.add(subscription);
            // Multi-level mode uses subscribeWithOptions, and other modes use subscribe.
            if(ExtendedApplication.multiLevelQuote){
                helper.subscribeWithOptions(subs, false,false,false);
            }else{
                helper.subscribe(subs, false);
            }
            ConditionManager.getInstance().resetSelection();
        }else if(!(this.productCode ==null)){
            ArrayList subs = new ArrayList();
            QuoteManager manager = QuoteManager.getInstance();
            manager.setCallback(this);
            AlternatePriceApi.INSTANCE.setCallback(this);
            QuoteSubscription subscription = new QuoteSubscription(this.exchangeCode ,this.productCode);
            subs.add(subscription);
            if(ExtendedApplication.multiLevelQuote){
                helper.subscribeWithOptions(subs, false,false,false );
            }else{
                helper.subscribe(subs, false);
            }
            ConditionManager.getInstance().resetSelection();
        }


        // Order type choices are rebuilt from the exchange master for this market after the
        // default filter is applied.
        if(this.orderInputFragment!=null) {
            ArrayList orderTypes = session.getExchangeMaster().getExchangeOrderType(market    );
            ArrayList filteredTypes = ListFilter.filterArray(orderTypes,
                    ListFilter.getDefault());

            ArrayList<String> typeCodes = new  ArrayList<String>();
            ArrayList<String> typeLabels = new  ArrayList<String>();

            for(Object object : filteredTypes){
                exchange_master_response_exchange_order_type type = (exchange_master_response_exchange_order_type) object;
                // The raw code is kept even when null or empty. Its label key turns empty into PL
                // and spaces into underscores, so "STOP LIMIT" gives orderhistory_type_STOP_LIMIT.
                typeCodes.add(type.ordertype);
                String labelType = type.ordertype;
                if(labelType==null || labelType.equals("")){
                    labelType="PL";
                }

                if(labelType.contains(" ")){
                    labelType =labelType.replace(" ","_");
                }

                String labelKey = KeyBuilder.concat("orderhistory_type_", labelType);
                typeLabels.add(LanguageManager.getLocalizedString(labelKey));
            }

            // Labels go into orderValidityOptions and codes into orderTypeOptions, both in the
            // same order.
            this.orderInputFragment.orderValidityOptions  = typeLabels.toArray(new String[typeLabels.size()]);

            this.orderInputFragment.orderTypeOptions  = typeCodes.toArray(new String[typeCodes.size()]);
            // When at least one type exists, lastPriceText becomes the first code and a
            // TaskRunnable in mode 21 on the input fragment is posted through
            // AppContext.postDelayed with 200.
            if(this.orderInputFragment.orderTypeOptions .length>0){
                this.orderInputFragment.lastPriceText = this.orderInputFragment.orderTypeOptions [0];
                AppContext.postDelayed(new TaskRunnable(this.orderInputFragment, 21), 200L);
            }


            CnTradeInputFragment inputFragment = this.orderInputFragment;

            String exchangeCode = this.exchangeCode;
            String productCode  = this.productCode;

            // A product code that differs, ignoring case, sets resetPending on the input fragment;
            // the same product leaves the flag unchanged.
            if (productCode.equalsIgnoreCase(inputFragment.productCode)) {

            } else {

                inputFragment.resetPending = true;
            }

            inputFragment.productCode = productCode;
            inputFragment.exchangeCode = exchangeCode;
            // A new order model is built on every resume from the input fragment's current values,
            // with quantity "0" and enabled_order_action "12". resetExchange runs after
            // exchange_code is set and before the product fields are filled.
            inputFragment.orderModel = new OrderInputOrderModel();

            inputFragment.orderModel.order_validity = "";
            inputFragment.orderModel.exchange_code = inputFragment.exchangeCode;

            inputFragment.orderModel.enabled_order_action = "12";


            inputFragment.orderModel.resetExchange();

            inputFragment.orderModel.product_code = inputFragment.productCode;
            inputFragment.orderModel.product_name = inputFragment.productName;
            inputFragment.orderModel.price = inputFragment.priceText;
            inputFragment.orderModel.qty = "0";
            inputFragment.orderModel.lot_size = inputFragment.lotSize;


        }



    }

    @Override
    public void pauseChildren() {

        // Clears the three callbacks that resumeChildren set and removes all subscriptions.
        QuoteManager.getInstance().setCallback(null);
        AlternatePriceApi.INSTANCE.setCallback(null);

        ClientSession session = ClientSession.INSTANCE;
        session.setCallback(null);
        ApiHelper.unsubscribeAll();


    }
}
