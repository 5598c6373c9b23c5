/*
 * Shows a live quote and order-book page for one product and feeds prices into the embedded
 * order-input fragment. The product arrives in the launching intent; onCreate binds views and
 * pulls product-master data, and onResume registers this activity as the quote and order-response
 * callback and subscribes to the product. onPause undoes both steps. Streamed updates land in
 * onQuoteData, which refreshes the views through updateQuoteViews. Product-master responses fill
 * contract size and ps code and decide whether the chart button is shown. A broadcast from the
 * order panel can switch the page to another product.
 */
package hk.com.lanberel.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ProductMasterTask;

import app.dialog.ActionClickListener;

import concurrent.ExecutorHolder;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment2;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.xml.model.AYQuote;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.hkf_t1_session_enq_response;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;
import hk.com.lanberel.xml.model.user_setting_response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import format.NumberFormatter;
import util.ReceiverUtils;

import keys.KeyBuilder;

import app.dispatch.AlternatePriceApi;
import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;

import app.fragment.BorderDrawable;

import app.handlers.ActivityClickListener;
import app.handlers.BackgroundLoader;

import app.drawer.LeftDrawerAdapter;

/**
 * Receives streamed quote maps through QuoteCallback and server replies through
 * ApiResponseListener, and handles clicks on the bid/ask price buttons itself.
 */
public class QuotePriceActivity extends ExtendedActivity implements QuoteCallback, ApiResponseListener, View.OnClickListener
{
	public OrderInputFragment orderInputFragment;
	
	public TextView titleTextView;
	public TextView nominalTextView;
	public TextView productIdTextView;
	public TextView changeTextView;
	public TextView openTextView;
	public TextView highTextView;  
	public TextView prevCloseTextView;
	public TextView lowTextView;  
	public TextView volumeTextView;
	public TextView pricePanelTextView;

	public LinearLayout bidAskLayout;
	public LinearLayout currPricePanelLayout;
	public LinearLayout bid06Layout, bid07Layout, bid08Layout;
	public LinearLayout bid09Layout;
	public LinearLayout bid10Layout;
	public ImageView bidHeaderImageView;
	public ImageView askHeaderImageView;
	public TextView headerTextView;
	public Button outstandingOrderHeaderButton;
	public Button backButton;

	public static final int DEFAULT_INDEX = 0;
	/**
	 * Ten buttons per side, added in depth order in onCreate; index i of bidButtons and askButtons
	 * is the same order-book row, and both lists must stay the same length because the loops index
	 * them together.
	 */
	public final ArrayList bidButtons = new ArrayList();
	public final ArrayList askButtons = new ArrayList();
	/**
	 * Last product-master reply; contractSize and psCode are copied from its first product and
	 * pushed into the order-input fragment.
	 */
	public product_master_response productMaster = null;
	public String contractSize = "";
	public String psCode = "";
	/**
	 * Written by isTradingViewSupported as a side effect when a matching product is found.
	 */
	public String productGroup;
	/**
	 * Current product; replaced wholesale when productReceiver switches products and mutated in
	 * place by onQuoteData.
	 */
	public AYQuote quote = null;

	public boolean initialLoad = true;
	
	// Returns true when the string is neither null nor empty.
	public static boolean hasText(QuotePriceActivity activity, String str)
	{
		return (str != null) && !str.isEmpty();
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_quote_and_order;
	}

	public LeftDrawerAdapter getLeftDrawerListViewAdapter()
	{
		return new LeftDrawerAdapter(R.layout.cell_kimeng_left_drawer_cssf_quoteprice);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		titleTextView = (TextView)this.findViewById(R.id.cellTextView1_1);
		nominalTextView = (TextView)this.findViewById(R.id.cellTextView1_2);
		productIdTextView = (TextView)this.findViewById(R.id.cellTextView2_1);
		changeTextView = (TextView)this.findViewById(R.id.cellTextView2_2);
		openTextView = (TextView)this.findViewById(R.id.currPrice1_2);
		highTextView = (TextView)this.findViewById(R.id.currPrice1_4);
		prevCloseTextView = (TextView)this.findViewById(R.id.currPrice2_2);
		lowTextView = (TextView)this.findViewById(R.id.currPrice2_4);
		volumeTextView = (TextView)this.findViewById(R.id.currPrice3_2);
		pricePanelTextView = (TextView)this.findViewById(R.id.currPrice3_4);
		bidAskLayout = (LinearLayout)findViewById(R.id.bidAskExtendLayout);
		currPricePanelLayout = (LinearLayout)findViewById(R.id.currPricePanelView);
		bid06Layout = (LinearLayout)findViewById(R.id.bid06Layout);
		bid07Layout = (LinearLayout)findViewById(R.id.bid07Layout);
		bid08Layout = (LinearLayout)findViewById(R.id.bid08Layout);
		bid09Layout = (LinearLayout)findViewById(R.id.bid09Layout);
		bid10Layout = (LinearLayout)findViewById(R.id.bid10Layout);
		bidHeaderImageView = (ImageView)findViewById(R.id.bidHeaderImageView);
		askHeaderImageView = (ImageView)findViewById(R.id.askHeaderImageView);
		headerTextView = (TextView)findViewById(R.id.headerTextView);
		bidButtons.add((Button)findViewById(R.id.bid01Button));
		bidButtons.add((Button)findViewById(R.id.bid02Button));
		bidButtons.add((Button)findViewById(R.id.bid03Button));
		bidButtons.add((Button)findViewById(R.id.bid04Button));
		bidButtons.add((Button)findViewById(R.id.bid05Button));
		bidButtons.add((Button)findViewById(R.id.bid06Button));
		bidButtons.add((Button)findViewById(R.id.bid07Button));
		bidButtons.add((Button)findViewById(R.id.bid08Button));
		bidButtons.add((Button)findViewById(R.id.bid09Button));
		bidButtons.add((Button)findViewById(R.id.bid10Button));

		askButtons.add((Button)findViewById(R.id.ask01Button));
		askButtons.add((Button)findViewById(R.id.ask02Button));
		askButtons.add((Button)findViewById(R.id.ask03Button));
		askButtons.add((Button)findViewById(R.id.ask04Button));
		askButtons.add((Button)findViewById(R.id.ask05Button));
		askButtons.add((Button)findViewById(R.id.ask06Button));
		askButtons.add((Button)findViewById(R.id.ask07Button));
		askButtons.add((Button)findViewById(R.id.ask08Button));
		askButtons.add((Button)findViewById(R.id.ask09Button));
		askButtons.add((Button)findViewById(R.id.ask10Button));

		// The launching intent must carry the quote under "PRICE_QUOTE"; the rest of onCreate and
		// onResume read its fields.
		quote = (AYQuote)getIntent().getExtras().get("PRICE_QUOTE");

		titleTextView.setText("");
		productIdTextView.setText("");
		nominalTextView.setText("");
		changeTextView.setText("");
		openTextView.setText("");
		highTextView.setText("");
		prevCloseTextView.setText("");
		lowTextView.setText("");
		volumeTextView.setText("");
		pricePanelTextView.setText("");
		clearBidAskButtons();
		
		View headerbarView =  this.findViewById(R.id.headerTextView);
		outstandingOrderHeaderButton = (Button)findViewById(R.id.outstandingOrderHeaderButton);
		TextView outstandingOrderHeaderTextView = (TextView)findViewById(R.id.outstandingOrderHeaderTextView);
		backButton = (Button)this.findViewById(R.id.quote_and_order_backActionButton);
		ImageButton toggleChartButton = (ImageButton)findViewById(R.id.toggleChartButton);

		user_setting_response userSetting = ClientSession.INSTANCE.getUserSetting();
		String tradingViewChartUrl = userSetting != null ? userSetting.UrlTradingViewChart() : "";
		// Product-master data is requested only when a chart URL is configured and the quote has
		// an exchange code; its reply reaches onOrderResponse.
		if (!TextUtils.isEmpty(tradingViewChartUrl)) {
			try {
				String ticker = quote != null ? quote.exchange_code : "";
				if (!TextUtils.isEmpty(ticker)) {
					ExecutorHolder.getInstance().executor.execute(new ProductMasterTask(9, this, ticker));
				}
			} catch (Exception e) {}
		}

		ImageButton addToWatchlistButton= (ImageButton)findViewById(R.id.addToWatchlistButton);
		ImageButton goToPortfolioButton= (ImageButton)findViewById(R.id.goToPortfolioButton);
		
		// Watchlist and chart-toggle buttons need an exchange code, so they are hidden for a quote
		// without one.
		if (!quote.exchange_code.isEmpty())
		{
			addToWatchlistButton.setVisibility(View.VISIBLE);
			toggleChartButton.setVisibility(View.VISIBLE);
		}
		else
		{
			addToWatchlistButton.setVisibility(View.GONE);
			toggleChartButton.setVisibility(View.GONE);
		}
		
		// Each header button gets the shared click listener with its own action index.
		outstandingOrderHeaderButton.setOnClickListener(new ActivityClickListener(this, 0));
		toggleChartButton.setOnClickListener(new ActivityClickListener(this, 1));
		addToWatchlistButton.setOnClickListener(new ActivityClickListener(this, 2));
		goToPortfolioButton.setOnClickListener(new ActivityClickListener(this, 3));
		headerTextView.setOnClickListener(new ActivityClickListener(this, 4));

		// The back button appears only in the build whose package name matches, and only that
		// build gets its click handler.
		if (getPackageName().contains("example.trade.app.alpha")) {
			if (backButton != null) {
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(new ActivityClickListener(this, 5));
			}
		} else {
			if (backButton != null) {
				backButton.setVisibility(View.GONE);
			}
		}

		Drawable background = headerbarView.getBackground();
		// A plain colour background is replaced by a border drawable filled with the theme's main
		// colour, with the four side flags set as given.
		if (background instanceof ColorDrawable) {
			((ColorDrawable)background).getColor();
			BorderDrawable borderDrawable = new BorderDrawable();
			borderDrawable.setFillColor(ColorManager.INSTANCE.getMainColor());
			borderDrawable.setSides(true, true, false, false);
			headerbarView.setBackgroundDrawable(borderDrawable);
		}

		OrderHistoryFragment2 orderHistoryFragment = (OrderHistoryFragment2) this.getFragmentManager().findFragmentById(R.id.orderHistoryFragment);
		// The order-history fragment's own header row is hidden here, and any failure, such as the
		// fragment or its view not being ready, is swallowed so page setup continues.
		try {
			orderHistoryFragment.fragmentLiveCycle = true;
			View orderListHeader = orderHistoryFragment.getView().findViewById(R.id.headerLayout);
			orderListHeader.setVisibility(View.GONE);
		} catch (Throwable th) {}
		// Order-history updates from the session are routed to that fragment as its second
		// callback.
		ClientSession.INSTANCE.setSecondCallback(orderHistoryFragment);

		orderInputFragment = (OrderInputFragment)this.getFragmentManager().findFragmentById(R.id.orderInputFragment);
		
		final RelativeLayout panelLayout =(RelativeLayout)findViewById(R.id.outstandingOrderPanelLayout);
		panelLayout.setBackgroundColor(getResources().getColor(R.color.theme1_de_order_input_order_history_area_background_color));
	
		// The bid/ask area becomes clickable only when the app setting enables the extended order
		// book.
		if (ExtendedApplication.appSettings.bidAskExtendEnabled)
		{
			bidAskLayout.setOnClickListener(new ActivityClickListener(this, 6));
		}
		updateQuoteViews();
		// Registered last so that orderInputFragment and quote are already set when a broadcast
		// arrives; onDestroy unregisters it.
		ReceiverUtils.registerReceiver(this, productReceiver, new IntentFilter("AYQuoteReload"));
	}

	/** A product the order panel took (DispatchRunnable 13 sends "AYQuoteReload") becomes the page's product. */
	public final BroadcastReceiver productReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("AYStockCode");
			OrderInputOrderModel model = orderInputFragment.getOrderInputModel();
			// Switches only when the broadcast names a product that differs from the one shown and
			// matches what the order panel now holds; any other code is ignored.
			if (code == null || code.equals(quote.product_code) || !code.equals(model.product_code)) {
				return;
			}
			// Unsubscribing before replacing the quote stops updates for the old product, whose
			// maps onQuoteData would now reject.
			ApiHelper.unsubscribeAll();
			quote = AYQuote.quoteWith(code, model.exchange_code, model.product_name, "");
			updateQuoteViews();
			orderInputFragment.refresh();
			ApiHelper.subscribeQuote(quote.exchange_code, quote.product_code, false);
		}
	};

	@Override
	public void onDestroy() {
		// Balances the registration at the end of onCreate.
		unregisterReceiver(productReceiver);
		super.onDestroy();
	}

	@Override
	public final void onReset()
	{

	}

	@Override
	public final boolean onRowAction(int row, int action, Object obj)
	{
		return false;
	}

	@Override
	public final void onQuoteData(HashMap map)
	{
		// key 10001 holds the product code of the update
		if (quote != null && quote.product_code != null && !quote.product_code.equals(map.get(10001)))
			return;

		// Keys used here: 1 is the price copied into a blank order price, and 9 is the lot size as
		// a string.
		quote.updateQuote(map);
		String newPrice = (String)map.get(1);
		boolean isEmptyField;
		// Seeds the order price only while the user has left it blank; for example, price "" and
		// map key 1 "12.34" makes the price "12.34" and marks the input as changed.
		try {
			String price = orderInputFragment.orderInputModel.price;
			if ((price == null || price.trim().equals(""))) {
				orderInputFragment.orderInputModel.price = newPrice;
				isEmptyField = true;
			}
			else {
				isEmptyField = false;
			}
		}
		catch (Throwable e) {
			isEmptyField = false;
		}
		// key 9 holds the lot size
		String lotSize = (String)map.get(9);
		boolean lotSizeChanged;
		// A missing or non-numeric lot size, such as "abc", throws during parsing and is treated
		// as unchanged.
		try
		{
			int lotSizeInt = Integer.parseInt(lotSize);
			OrderInputOrderModel orderInputModel = orderInputFragment.orderInputModel;
			if (orderInputModel.lot_size != lotSizeInt) {
				orderInputModel.lot_size = lotSizeInt;
				lotSizeChanged = true;
			}
			else {
				lotSizeChanged = false;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			lotSizeChanged = false;
		} 
		try {
			// The order-input fragment is refreshed only if the price was seeded or the lot size
			// differed, so ordinary ticks redraw only the quote views.
			boolean orderInputChanged = isEmptyField || lotSizeChanged;
			updateQuoteViews();
			if (orderInputChanged)
			{
				orderInputFragment.refresh();
			}
		} 
		catch (Throwable th) {}
	}

	/**
	 * Redraws every quote field from quote; called on creation, on each update, on product switch
	 * and after product-master data arrives.
	 */
	public final void updateQuoteViews()
	{
		clearBidAskButtons();
		productIdTextView.setText(quote.getProductID());
		titleTextView.setText(quote.getProductID());
		nominalTextView.setText(NumberFormatter.formatText(quote.nominalString));
		// open
		openTextView.setText(NumberFormatter.formatText(quote.openString));
		// high
		highTextView.setText(NumberFormatter.formatText(quote.highString));
		// prev
		prevCloseTextView.setText(NumberFormatter.formatText(quote.prevString));
		// low
		lowTextView.setText(NumberFormatter.formatText(quote.lowString));
		// vol
		volumeTextView.setText(NumberFormatter.formatText(quote.volumeString));
		
		double change = quote.change;
		double changePer = quote.changePer;

		String changeString = NumberFormatter.formatSigned(change) + "(" + NumberFormatter.formatPercent(changePer) + "%)";
		
		pricePanelTextView.setVisibility(View.INVISIBLE);
		
		// When both the change and the percentage format as "+0", the text becomes "0(0%)" instead
		// of the signed form.
		if (NumberFormatter.formatSigned(change).equals("+0") && NumberFormatter.formatSigned(changePer).equals("+0")) {
			changeString = "0(0%)";
		}
		
		// The change text is shown only when there is a product code and a non-blank nominal
		// price, so an empty quote leaves it blank.
		if(!quote.product_code.isEmpty() && !quote.nominalString.trim().isEmpty())
		{
			changeTextView.setText(changeString);
		}
		else
		{
			changeTextView.setText("");
		}
		// changes within 1e-12 of zero count as unchanged
		int changeColor;
		// For example, change 0.05 uses the up colour, -0.05 the down colour, and 1e-13 keeps the
		// title's text colour; nominal and change share the chosen colour.
		if (change > 1e-12)
		{
			changeColor = ColorManager.INSTANCE.getUpTextColour();
		}
		else if (change < -1e-12)
		{
			changeColor = ColorManager.INSTANCE.getDownTextColour();
		}
		else
		{
			changeColor = titleTextView.getCurrentTextColor();
		}
		
		changeTextView.setTextColor(changeColor);
		nominalTextView.setTextColor(changeColor);

		for(int i = 0; i < bidButtons.size(); i++){
			((Button)bidButtons.get(i)).setText("");
			((Button)askButtons.get(i)).setText("");
		}
		try {
			// Fills row i from index i of the four price and volume arrays. If an array has fewer
			// than ten entries, the exception stops the loop at that row, leaving the earlier rows
			// filled and later ones blank.
			for(int rowIndex = 0; rowIndex < bidButtons.size(); rowIndex++)
			{
				String topBid = NumberFormatter.formatText(quote.bidPricesString[rowIndex]) + "(" + NumberFormatter.formatText(quote.bidVolumesString[rowIndex]) + ")";
				String topAsk = NumberFormatter.formatText(quote.askPricesString[rowIndex]) + "(" + NumberFormatter.formatText(quote.askVolumesString[rowIndex]) + ")";
				
				((Button)bidButtons.get(rowIndex)).setText(topBid);
				((Button)askButtons.get(rowIndex)).setText(topAsk);
				
				((Button)bidButtons.get(rowIndex)).setTag(quote.bidPricesString[rowIndex]);
				((Button)askButtons.get(rowIndex)).setTag(quote.askPricesString[rowIndex]);
				
	 		   	((Button)bidButtons.get(rowIndex)).setOnClickListener(this);
	 		   	((Button)askButtons.get(rowIndex)).setOnClickListener(this);
			}
		}
		 catch (Exception e) {
		     e.printStackTrace();
		 }
	}

	@Override
	public void onClick(View view) {
		// The tag set in updateQuoteViews becomes the order price, so tapping a bid or ask row
		// fills the order form.
		String price = (String) view.getTag();
		orderInputFragment.getOrderInputModel().price = price;
		orderInputFragment.refresh();
	} 

	@Override
	public final void onPause() {
		super.onPause();
		ClientSession.INSTANCE.setUIContext(null);
		ClientSession.INSTANCE.setThirdCallback(null);
		QuoteManager.getInstance().setCallback(null);
		AlternatePriceApi.INSTANCE.setCallback(null);
		ApiHelper.unsubscribeAll();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		ClientSession clientSession = ClientSession.INSTANCE;
		// The footer disclaimer URL is the user-setting URL with the current message-language key
		// appended.
		String disclaimerURLUserSettings = clientSession.getUserSetting().getMobileDisclaimerURL();
		getFooterBarFragment().setDisclaimerURL(KeyBuilder.builderOf(disclaimerURLUserSettings)
				.append(LanguageManager.INSTANCE.getXMLMessageLanguageKey()).toString());
		// Order history is reloaded only for an authenticated user; any failure here is ignored so
		// the callbacks below still get registered.
		try
		{
			if (clientSession.getClientAuthResponse().isUserAuth())
			{
				OrderHistoryFragment2 orderHistoryFragment = (OrderHistoryFragment2)this.getFragmentManager().findFragmentById(R.id.orderHistoryFragment);
				orderHistoryFragment.reloadOrderHistory();
			}
		}
		catch (Throwable t)
		{

		}
		clientSession.setUIContext(this);
		clientSession.setThirdCallback(this);
		QuoteManager.getInstance().setCallback(this);
		AlternatePriceApi.INSTANCE.setCallback(this);
		// Subscribes to the current product; onQuoteData then receives its updates.
		ApiHelper.subscribeQuote(quote.exchange_code, quote.product_code, false);

		getActionBarFragment().setBackButtonVisible(false);
		getActionBarFragment().setLeftDrawerVisible(true);
	}

	@Override
	public final void initViews() {
		
	}

	public final void clearBidAskButtons()
	{
		for (int idx = 0; (idx < bidButtons.size()); ++idx)
		{
			((Button) bidButtons.get(idx)).setText("");
			((Button) askButtons.get(idx)).setText("");
		}
	}
	
	@Override
	public final void onOrderResponse(ApiRequest request, XMLApiResponseMessage response, int requestId)
	{
		// A session enquiry reply sets the order form's T1 checkbox; a product-master reply is
		// handled separately below, and one response can match both checks.
		if (response instanceof hkf_t1_session_enq_response)
		{
			hkf_t1_session_enq_response sessionResponse = (hkf_t1_session_enq_response) response;
			orderInputFragment.setT1EnableCheckBoxFromQuotePrice(sessionResponse.t1_session);
			orderInputFragment.refresh();
		}

		if (response instanceof product_master_response)
		{
			productMaster = (product_master_response) response;

			// Only the first product in the reply supplies contract size and ps code; an empty or
			// missing list leaves them unchanged.
			if (productMaster.products != null && productMaster.products.size() > 0)
			{
				contractSize = productMaster.products.get(DEFAULT_INDEX).contract_size;
				psCode = productMaster.products.get(DEFAULT_INDEX).ps_code;
				orderInputFragment.setContractSizeFromQuotePrice(contractSize);
				orderInputFragment.setPsCodeFromQuotePrice(psCode);
				orderInputFragment.refresh();
				updateQuoteViews();
			}

			// The chart check runs even when the product list is empty; isTradingViewSupported
			// then returns false.
			setupTradingViewChart(productMaster);
			if (quote != null && !TextUtils.isEmpty(quote.exchange_code)) {
				Runnable queryQuote = new BackgroundLoader(this, 0);
				ExecutorHolder.getInstance().executor.execute(queryQuote);
			}
		}
	}

	/**
	 * Returns true only if the quote's exchange appears in the chart config and a product-master
	 * product matches both its exchange and product code. The first config entry for that exchange
	 * decides. With no group and no sub-type list every product passes, and two lists that both
	 * contain "*" pass everything. Otherwise the product's group and sub type must each be listed.
	 * For example, config group ["A"] and sub type ["B"] with product group "A" and sub type "C"
	 * gives false.
	 */
	public final boolean isTradingViewSupported(product_master_response productMaster)
	{
		if (productMaster != null) {
			List<product_master_response_product> products = productMaster.products;
			if(products != null && !products.isEmpty()) {
				List<Map<String, Object>> tradingViewList = ClientSession.INSTANCE.getUserSetting().tradingViewConfigJson();
				if(tradingViewList != null && !tradingViewList.isEmpty()) {
					for (Map<String, Object> stringObjectMap : tradingViewList) {
						String exCodeDB = (String) stringObjectMap.get("exchange_code");
						// Only the first config entry with the quote's exchange code starts the
						// product search; if no product then matches, the method returns false
						// without trying later entries.
						if (TextUtils.equals(quote.exchange_code, exCodeDB)) {
							boolean exExists;
							for (product_master_response_product product : products) {
								exExists = TextUtils.equals(quote.exchange_code, product.exchange_code);
								boolean productExist = TextUtils.equals(quote.product_code, product.product_code);
								if (exExists && productExist) {
									productGroup = product.product_group;
									String productSubType = product.product_sub_type;

									for (Map<String, Object> map : tradingViewList) {
										exCodeDB = (String) map.get("exchange_code");
										List<String> productGroupDB = (List<String>) map.get("product_group");
										List<String> productSubTypeDB = (List<String>) map.get("product_sub_type");
										if (TextUtils.equals(quote.exchange_code, exCodeDB)) {
											// no group or sub type restriction means every product is supported
											if ((productGroupDB != null && !productGroupDB.isEmpty())
													|| (productSubTypeDB != null && !productSubTypeDB.isEmpty())) {
												if (productGroupDB != null && productGroupDB.contains("*") && productSubTypeDB != null && productSubTypeDB.contains("*")) {
													return true;
												}

												if (productGroupDB == null) {
													return false;
												}

												if (productGroup == null || !productGroupDB.contains(productGroup) || productSubTypeDB == null
														|| productSubType == null || !productSubTypeDB.contains(productSubType)) {
													return false;
												}
											}
											return true;
										}
									}

									return false;
								}
							}

							return false;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Shows the chart button only when a chart URL is set, the view stub is still in the layout,
	 * and isTradingViewSupported passes.
	 */
	public final void setupTradingViewChart(product_master_response result) {
		try {
			user_setting_response userSetting = ClientSession.INSTANCE.getUserSetting();
			String tradingViewChartUrl = userSetting != null ? userSetting.UrlTradingViewChart() : "";
			if (TextUtils.isEmpty(tradingViewChartUrl)) {
				return;
			}

			ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_toggleChartButton);
			// Making a ViewStub visible inflates it and removes it from the hierarchy, so later
			// calls find no stub and return here; the button is set up at most once.
			if (viewStub == null) {
				return;
			}

			boolean canShowTradingViewChart = isTradingViewSupported(result);
			if (!canShowTradingViewChart) {
				return;
			}

			viewStub.setVisibility(View.VISIBLE);
			ImageButton toggleChartButton = (ImageButton) findViewById(R.id.trading_view_chart);
			toggleChartButton.setVisibility(View.VISIBLE);
			toggleChartButton.setOnClickListener(new ActionClickListener(3, this, tradingViewChartUrl));

		} catch (Exception ex) {
			//ignore error
		}
	}
}
