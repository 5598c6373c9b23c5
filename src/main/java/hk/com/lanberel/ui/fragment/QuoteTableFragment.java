/*
 * Shows one side of a stock's order-book depth, ask or bid, either as a list of up to five price
 * rows or as a single nominal price. newInstance stores the side in the "title" argument, and
 * onActivityCreated reads it to style the header and to set up the list, adapter and row-click
 * listener, so the update methods work only after that has run. updateStock records the stock and
 * calls bindQuote. bindQuote parses the record's depth fields into the Quote's price, volume and
 * broker arrays, then rebuilds the adapter's rows for this fragment's side. A "clearBidAskData"
 * receiver stays registered while the view exists.
 */
package hk.com.lanberel.ui.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import core.AppContext;
import app.common.PriceFormatter;
import app.drawer.MarketAdapter;
import app.dispatch.ClientSession;
import app.dispatch.QuoteManager;
import app.fragment.BaseFragment;
import pricing.PriceCalculator;
import util.ReceiverUtils;
import format.NumberFormatter;
import app.receiver.BroadcastDispatcher;
import app.receiver.ListItemClickListener;
import intents.IntentFilterFactory;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class QuoteTableFragment extends BaseFragment {
	public TextView headerTitle;
	public TextView nominalText;
	public ListView tradeTable;
	/**
	 * Replaced by a new list on every bindQuote call and handed to the adapter; its rows are never
	 * edited in place.
	 */
	public ArrayList tableRows = null;
	/**
	 * Holds the "title" argument. Only "ask" and "bid" get styling and table rows; any other value
	 * is shown as the raw header text, and bindQuote builds no rows for it.
	 */
	public String side;
	public MarketAdapter adapter = null;
	/**
	 * Recreated in onActivityCreated; bindQuote writes into its arrays, and updateStock sets its
	 * name, code and market flag before calling it.
	 */
	public Quote quote=null;
	public ArrayList askTitles;
	public ArrayList bidTitles;
	public String stockCode;
	public String productType;
	/** Exchange of the stock shown, sent with a tapped row's price so the trade screen opens on it. */
	public String market;
	/**
	 * Running price for the tick ladder. It is set from record key 11 at level 0 and lowered one
	 * step for each deeper level, so after bindQuote it holds the deepest ladder price, not the
	 * best bid.
	 */
	public Double firstBidPrice;
	/**
	 * Ask counterpart of firstBidPrice: it starts at record key 12 and is raised one step for each
	 * deeper level.
	 */
	public Double firstAskPrice;
	public TextView clientType;

	/**
	 * The title given here becomes the side that onActivityCreated reads, so callers pass "ask" or
	 * "bid".
	 */
	public static QuoteTableFragment newInstance(String title) {
		QuoteTableFragment fragment = new QuoteTableFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Returns 0 until nominalText has been laid out, as Android's View.getHeight does.
	 */
	public int getTextViewHeight(){
		return nominalText.getHeight();
	}
	@Override
	public void initViews() {
	}

	@Override
	public void resumeChildren() {
		
	}

	@Override
	public void pauseChildren() {
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tradeTable = (ListView)getView().findViewById(R.id.tradeTable);
        headerTitle = (TextView)getView().findViewById(R.id.headerTitle);
        nominalText = (TextView)getView().findViewById(R.id.nominalText);
        clientType = (TextView)getView().findViewById(R.id.clientType);
        Bundle args = getArguments();
        String title = args.getString("title");
        side = title;
        headerTitle.setText(title);
        // The header is first set to the raw title, then replaced with the localized buy or sell
        // label for the two known sides.
        if (side.equals("ask")) {
        	headerTitle.setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.contextOf(this),R.attr.cn_cell_trade_table_ask_color));
        	headerTitle.setText(R.string.CN_trade_order_sell);
        	nominalText.setBackgroundResource(R.drawable.border_cn_ask);
		} else if(side.equals("bid")){
			headerTitle.setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.contextOf(this),R.attr.cn_cell_trade_table_bid_color));
			headerTitle.setText(R.string.CN_trade_order_buy);
			nominalText.setBackgroundResource(R.drawable.border_cn_bid);
		}
        // The adapter field survives view re-creation, so an existing adapter is reused instead of
        // being replaced.
        if (adapter==null) adapter = new MarketAdapter("trade");
        quote= new Quote();
        tradeTable.setAdapter(adapter);
        tradeTable.setOnItemClickListener(new ListItemClickListener(this, 8));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		IntentFilter intentFilter = IntentFilterFactory.create("clearBidAskData");
		// This registers on the global context every time the view is created, and onDestroyView
		// unregisters it.
		ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), clearBidAskReceiver, intentFilter);
		return inflater.inflate(R.layout.view_cn_trade_table, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppContext.getGlobalContext().unregisterReceiver(clearBidAskReceiver);
	}
	  /**
	   * Kept as a field so the same instance is passed to registerReceiver in onCreateView and to
	   * unregisterReceiver in onDestroyView.
	   */
	  public final BroadcastDispatcher clearBidAskReceiver = new BroadcastDispatcher(this, 12);
	/**
	 * Depth comes from integer keys in record: 18 and 19 carry the bid and ask level strings, 11
	 * and 12 the best prices, and 24 and 25 the volumes used when no level string exists.
	 */
	public void bindQuote(HashMap record) {
		// bid volume
		String[] bidEntries = null;
		// bid prices
		String priceText = (String) record.get(11);
		String volumeText = (String) record.get(24);
		String bidBroker = (String) record.get(18);
		//tick size
		String tickSizeKey= QuoteManager.getInstance().getFieldValue(record, 210);
		if(bidBroker!=null){
			// The level string is split on "@" into levels, and each level on "," into broker
			// count, price and volume, in that order.
			bidEntries = bidBroker.split("@");
			if(bidEntries!=null){
				// Clearing all ten levels first means levels that are missing or malformed in this
				// update show zero and blank, not values left over from the last record.
				for (int i = 0; i < 10; i++) {
					quote.bidBrokers[i]  =0;
					quote.bidPrices[i]=0;
					quote.bidVolumes[i]="";
				}
				int bidLength = 0;
				// At most ten levels are read; extra entries in the string are ignored.
				if(bidEntries.length<10){
					bidLength = bidEntries.length;
				}else{
					bidLength = 10;
				}
				
				for (int i = 0; i < bidLength; i++) {
					String bid = bidEntries[i];
					String bidFields[] = bid.split(",");
					// A level with fewer than three fields is skipped and keeps the cleared
					// values.
					if(bidFields.length>=3){
						if (ExtendedApplication.tickLadderEnabled)
						{
							if (i == 0)
							{
								firstBidPrice = NumberFormatter.parseDouble((String) record.get(11));
								quote.bidPrices[i] = firstBidPrice;
								quote.bidBrokers[i] = NumberFormatter.parseInt(bidFields[0]);
								quote.bidVolumes[i] = bidFields[2];
							}
							else if (!ClientSession.INSTANCE.hasDepthForProduct(productType) && !ClientSession.INSTANCE.hasDepthForMarket(quote.market))
							{
								quote.bidPrices[i] = 0.0;
								quote.bidBrokers[i] = 0;
								quote.bidVolumes[i] = "-";
							}
							else
							{
								// Each deeper price steps down one tick from the previous one. If
								// the best bid is 10.00 and the step returned is 0.02, levels 1
								// and 2 become 9.98 and 9.96. With an empty key or a non-positive
								// price, the level keeps the cleared zero.
								if (!"".equals(tickSizeKey) && firstBidPrice > 0.0)
								{
									double step = PriceCalculator.tickDownBySpreadTable(tickSizeKey, firstBidPrice);
									firstBidPrice = firstBidPrice - step;
									quote.bidPrices[i] = firstBidPrice;
								}
								quote.bidBrokers[i] = NumberFormatter.parseInt(bidFields[0]);
								quote.bidVolumes[i] = bidFields[2];
							}
						}
						else
						{
							if (i == 0)
							{
								// In plain mode the best level falls back to key 11 when its own
								// price field is empty; deeper levels always use their own field.
								if (bidFields[1].equals(""))
								{
									quote.bidPrices[i] = NumberFormatter.parseDouble((String) record.get(11));
								}
								else
								{
									quote.bidPrices[i] = NumberFormatter.parseDouble(bidFields[1]);
								}
								quote.bidBrokers[i] = NumberFormatter.parseInt(bidFields[0]);
								quote.bidVolumes[i] = bidFields[2];
							}
							else
							{
								quote.bidPrices[i] = NumberFormatter.parseDouble(bidFields[1]);
								quote.bidBrokers[i] = NumberFormatter.parseInt(bidFields[0]);
								quote.bidVolumes[i] = bidFields[2];
							}

						}
					}
				}
			}
		}
		else
		{
			// Without a level string, only the best level is filled from keys 11 and 24; an
			// unparsable price gives 0.0 with volume "0".
			quote.bidBrokers[0]=0;
			try{
				quote.bidPrices[0]=Double.parseDouble(priceText);
				quote.bidVolumes[0]=volumeText;
			}catch(Exception e){
	            e.printStackTrace();
	            quote.bidPrices[0] = 0.0;
                quote.bidVolumes[0] = "0";
	        }
			// Levels 1 to 10 are shown as "-", which marks a level with no data as opposed to a
			// zero volume.
			for (int i = 1; i < 11; i++) {
				quote.bidBrokers[i] = 0;
				quote.bidPrices[i] = 0;
				quote.bidVolumes[i] = "-";
			}
		}
		// ask prices
		priceText = (String) record.get(12);
		String[] askEntries = null;
		volumeText = (String) record.get(25);
		String askBroker = (String) record.get(19);
		if(askBroker!=null){
			askEntries = askBroker.split("@");
			if(askEntries!=null){
				for (int i = 0; i < 10; i++) {
					quote.askBrokers[i]=0;
					quote.askPrices[i]= 0.0;
					quote.askVolumes[i]="";
				}
				int askLength = 0;
				if(askEntries.length<10){
					askLength = askEntries.length;
				}else{
					askLength = 10;
				}
				
				for (int i = 0; i < askLength; i++) {
					String ask = askEntries[i];
					String askFields[]  = ask.split(",");
					if(askFields.length>=3){
						if (ExtendedApplication.tickLadderEnabled)
						{
							if (i == 0)
							{
								firstAskPrice = NumberFormatter.parseDouble((String) record.get(12));
								quote.askPrices[i] = firstAskPrice;
								quote.askVolumes[i] = askFields[2];
								quote.askBrokers[i] = NumberFormatter.parseInt(askFields[0]);
							}
							else if (!ClientSession.INSTANCE.hasDepthForProduct(productType) && !ClientSession.INSTANCE.hasDepthForMarket(quote.market))
							{
								quote.askPrices[i] = 0.0;
								quote.askBrokers[i] = 0;
								quote.askVolumes[i] = "-";
							}
							else
							{
								if (!"".equals(tickSizeKey) && firstAskPrice > 0.0)
								{
									// Ask prices climb one tick per level. From 10.00 with a step
									// of 0.02, levels 1 and 2 become 10.02 and 10.04.
									double step = PriceCalculator.tickUpBySpreadTable(tickSizeKey, firstAskPrice);
									firstAskPrice = firstAskPrice + step;
									quote.askPrices[i] = firstAskPrice;
								}
								quote.askVolumes[i] = askFields[2];
								quote.askBrokers[i] = NumberFormatter.parseInt(askFields[0]);
							}
						}
						else
						{
							if (i == 0)
							{
								if (askFields[1].equals(""))
								{
									quote.askPrices[i] = NumberFormatter.parseDouble((String) record.get(12));
								}
								else
								{
									quote.askPrices[i] = NumberFormatter.parseDouble(askFields[1]);
								}
								quote.askVolumes[i] = askFields[2];
								quote.askBrokers[i] = NumberFormatter.parseInt(askFields[0]);
							}
							else
							{
								quote.askPrices[i] = NumberFormatter.parseDouble(askFields[1]);
								quote.askVolumes[i] = askFields[2];
								quote.askBrokers[i] = NumberFormatter.parseInt(askFields[0]);
							}
						}
					}
				}
			}
		}else{
			quote.askBrokers[0]=0;
			try{
				quote.askPrices[0] =Double.parseDouble(priceText);
				quote.askVolumes[0]=volumeText;
			}catch(Exception e){
				e.printStackTrace();
				quote.askPrices[0]= 0.0;
				quote.askVolumes[0]="0";
			}
			for (int i = 1; i < 11; i++) {
				quote.askBrokers[i] = 0;
				quote.askPrices[i] = 0.0;
				quote.askVolumes[i] = "-";
			}
		}
		 
	// Only the building of rows is guarded here; parsing errors above reach the caller.
	try{
        tableRows = new ArrayList();
        askTitles = new ArrayList();
        bidTitles = new ArrayList();
        
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title1));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title2));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title3));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title4));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title5));
        
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title1));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title2));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title3));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title4));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title5));
        if(quote!=null){
		if (side.equals("ask")){
			PriceFormatter.formatPrice(quote.askPrices[0]);
			//ask
			 if(quote.askBrokers.length<5){
				   for(int i =0;i<quote.askBrokers.length;i++){
						// "S" marks ask rows and "B" marks bid rows, so the row model knows which
						// side a tapped price belongs to.
						tableRows.add(new CNTradeTableModel((String)askTitles.get(i),PriceFormatter.formatPrice(quote.askPrices[i]),quote.askVolumes[i],String.valueOf(quote.askBrokers[i]),"S"));
					}
			   	}else{
			   	for(int i =0;i<5;i++){
			   		tableRows.add(new CNTradeTableModel((String)askTitles.get(i),PriceFormatter.formatPrice(quote.askPrices[i]),quote.askVolumes[i],String.valueOf(quote.askBrokers[i]),"S"));
			   	}
			   }
			}
			else if (side.equals("bid")){
				PriceFormatter.formatPrice(quote.bidPrices[0]);
				//bid
				 if(quote.bidBrokers.length<5){
					   for(int i =0;i<quote.bidBrokers.length;i++){
						   tableRows.add(new CNTradeTableModel((String)bidTitles.get(i),PriceFormatter.formatPrice(quote.bidPrices[i]),quote.bidVolumes[i],String.valueOf(quote.bidBrokers[i]),"B"));
				   	}
				   }else{
				   	for(int i =0;i<5;i++){
				   		tableRows.add(new CNTradeTableModel((String)bidTitles.get(i),PriceFormatter.formatPrice(quote.bidPrices[i]),quote.bidVolumes[i],String.valueOf(quote.bidBrokers[i]),"B"));
				   	}
				   }
       	   }
		   // Resetting the divider on each bind keeps the rows flush together; setting the adapter
		   // again and notifying it redraws the new rows.
		   tradeTable.setDivider(null);
		   tradeTable.setDividerHeight(0);
		   adapter.setDataObject(tableRows);
	   	   tradeTable.setAdapter(adapter);
	   	   adapter.notifyDataSetChanged();
       }
	  }catch(Throwable e){
		  e.printStackTrace();
	  }
	}

	/**
	 * Hides the depth list and shows only this side's price, formatted, or an empty string when
	 * none is given. updateStock swaps the two views back.
	 */
	public void showNominalPrice(String askPrice, String bidPrice) {
		tradeTable.setVisibility(View.GONE);
		nominalText.setVisibility(View.VISIBLE);

		if (side.equals("ask")) {
			headerTitle.setGravity(Gravity.CENTER);
			nominalText.setText(TextUtils.isEmpty(askPrice) ? "" : PriceFormatter.formatPrice(Double.parseDouble(askPrice)));
		}
		else{
			headerTitle.setGravity(Gravity.CENTER);
			nominalText.setText(TextUtils.isEmpty(bidPrice) ? "" : PriceFormatter.formatPrice(Double.parseDouble(bidPrice)));
		}
	}
	 
	/**
	 * The exchange code is stored as both the product type used for the depth check and the market
	 * sent with tapped rows. Errors from parsing or binding are printed and swallowed.
	 */
	public void updateStock(String exchangeCode,String code, HashMap wholeMap) {
        try {
			tradeTable.setVisibility(View.VISIBLE);
			nominalText.setVisibility(View.GONE);
			stockCode = code;
			this.productType = exchangeCode;
			this.market = exchangeCode;
				quote.setName((String) wholeMap.get(Integer.valueOf(2)));
            quote.setCode(stockCode);
			// Codes of five characters or fewer give market flag 1, and longer codes give 0.
			// "00700" gives 1 and "600519" gives 0; bindQuote passes this flag to the market depth
			// check.
			quote.market = quote.getStock().getCode().length()<=5 ? 1: 0;
            	this.bindQuote(wholeMap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Makes the client type label visible and sets its text; nothing in this class hides it again.
	 */
	public void setTableClientType(String clientType){
		this.clientType.setVisibility(View.VISIBLE);
		this.clientType.setText(clientType);
	
	}
}
