/*
 * Shows the account summary list built from the latest portfolio reply and keeps it current.
 * resumeChildren registers the fragment as the session callback and calls updateListAdapter, which
 * greys out the refresh button and requests the portfolio. onResponse stores a portfolio_response,
 * re-enables the button and rebuilds the list through populateSummaryList; when the reply carries
 * a last-updated time, it also restarts the auto-refresh timer. refresh rebuilds from the stored
 * reply in selectedCcy, and pauseChildren drops the callbacks and cancels the timer.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ActionCountDownTimer;
import app.dispatch.AlternatePriceApi;
import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;
import app.drawer.AccountSummaryAdapter;
import app.fragment.BaseFragment;
import model.AccountSummaryEntry;
import app.receiver.ListItemClickListener;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AccountSummaryFragment extends BaseFragment implements
		ApiResponseListener, QuoteCallback {

	/**
	 * Last adapter built by populateSummaryList; updateListAdapter reattaches it so old rows stay
	 * visible while a request is pending.
	 */
	public AccountSummaryAdapter summaryAdapter;
	/**
	 * Latest portfolio reply, null until one arrives; populateSummaryList does nothing while it is
	 * null.
	 */
	public portfolio_response portfolioResponse;
	public TextView lastUpdatedView;
	public String lastUpdatedText;
	public ImageButton refreshButton;
	/**
	 * At most one timer runs: onResponse cancels the old one before making the next, and
	 * pauseChildren cancels it too.
	 */
	public CountDownTimer autoRefreshTimer;
	public String baseCcy;
	/** Currency picked from the summary's first row (MultiActionClickListener 4). */
	public String selectedCcy;

	@Override
	public void initViews() {
		ColorManager.applyTextStyle((TextView) getView()
				.findViewById(R.id.headerTextView), false, false, Color.WHITE);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_account_summary, container,
				false);
	}

	public void onStart() {
		super.onStart();
		getArguments();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Any failure in this block, such as a host that is not an ExtendedActivity, is swallowed
		// so the lookups below still run; clearing portfolioResponse keeps populateSummaryList
		// inert until a new reply arrives.
		try {
			baseCcy = ClientSession.INSTANCE.getBaseCCY();
			this.portfolioResponse = null;
            if (((ExtendedActivity) this.getActivity()).getMenuBarFragment() != null) {
                ((ExtendedActivity) this.getActivity())
                        .getMenuBarFragment().setVisible(false);
            }
		} catch (Throwable e) {

		}

		refreshButton = (ImageButton) getView().findViewById(
				R.id.refreshImageButton);
		lastUpdatedView = ((ExtendedActivity) this.getActivity())
				.getFooterBarFragment().getRightFooterBarTimeTextView();

		refreshButton.setOnClickListener(new androidx.appcompat.app.ScreenClickListener(this, 14));

		try {
			ListView listView = ((ListView) getActivity().findViewById(
					R.id.accountSummaryListView));
			listView.setOnItemClickListener(new ListItemClickListener(this, 6));
		} catch (Throwable e) {

		}
	}

	@Override
	public void onResponse(ApiRequest request, XMLApiResponseMessage response,
			int statusCode) {
		// Replies of any other type are ignored, which also leaves the refresh button disabled
		// from updateListAdapter.
		if (response != null && (response instanceof portfolio_response)) {
			this.enableRefresh();
			this.portfolioResponse = (portfolio_response) response;
			this.populateSummaryList();
			if (response.getLastUpdated() != null) {
				((ExtendedActivity) this.getActivity()).getFooterBarFragment()
						.setLastUpdated(response.getLastUpdated());
				// Cancelling first means each reply with a time restarts the countdown instead of
				// adding a second timer.
				if (autoRefreshTimer != null) {
					autoRefreshTimer.cancel();
				}
				this.lastUpdatedText = lastUpdatedView.getText().toString();
				try {
					// An interval of 0 or less turns auto refresh off; otherwise the timer gets
					// the interval plus 100, so 30000 gives 30100.
					if (ClientSession.INSTANCE.getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0){
						autoRefreshTimer = new ActionCountDownTimer(
								this,
								ClientSession.INSTANCE
										.getUserSetting()
										.getPortfolioAutoRefreshTimeInterval() + 100,
								3);
						autoRefreshTimer.start();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void enableRefresh() {
		refreshButton.setEnabled(true);
		refreshButton.setAlpha(1.0f);
	}

	public void updateListAdapter() {
		refreshButton.setEnabled(false);
		refreshButton.setAlpha(0.5f);
		Activity activity = this.getActivity();
		ListView listView = null;
		try {
			listView = ((ListView) activity.findViewById(R.id.accountSummaryListView));
		} catch (Throwable e) {
			listView = null;
		}

		// On first entry the adapter is null and the list is left alone; otherwise the previous
		// rows are shown while the request is in flight.
		AccountSummaryAdapter adapter = this.summaryAdapter;
		if (adapter != null && listView != null) {
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		ApiHelper.requestPortfolio();
	}

	/** Rebuilds the summary in the picked currency. */
	public void refresh() {
		// Works from the stored reply, so no request is sent; with no stored reply only baseCcy
		// changes.
		baseCcy = selectedCcy;
		populateSummaryList();
	}

	public void populateSummaryList() {
		try {
			if (this.portfolioResponse == null)
				return;

			ListView listView = ((ListView) getActivity().findViewById(
					R.id.accountSummaryListView));
			// A fresh adapter is built on each call and stored, so updateListAdapter can reattach
			// it later.
			AccountSummaryAdapter adapter = new AccountSummaryAdapter();
			ArrayList<AccountSummaryEntry> listEntries = portfolioResponse
					.toAccountSummaryListEntryArray(baseCcy);
			for (AccountSummaryEntry e : listEntries)
				adapter.entries.add(e);
			this.summaryAdapter = adapter;
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		} catch (Throwable e) {

		}
	}

	@Override
	public void resumeChildren() {
		// Registered before updateListAdapter runs so the portfolio reply can reach onResponse;
		// the quote and alternate-price callbacks are cleared for this screen.
		ClientSession.INSTANCE.setCallback(this);
		ClientSession.INSTANCE
				.setUIContext((ExtendedActivity) this.getActivity());
		QuoteManager.getInstance().setCallback(null);
		AlternatePriceApi.INSTANCE.setCallback(null);
		this.updateListAdapter();
	}

	@Override
	public void pauseChildren() {
		// Undoes what resumeChildren set and stops the timer, so no auto refresh fires while
		// paused.
		ClientSession.INSTANCE.setCallback(null);
		ClientSession.INSTANCE.setUIContext(null);
		QuoteManager.getInstance().setCallback(null);
		AlternatePriceApi.INSTANCE.setCallback(null);
		if (autoRefreshTimer != null) {
			autoRefreshTimer.cancel();
		}
	}

	@Override
	public void onQuoteCallback(HashMap tradeMap) {
		ListView listView = ((ListView) getActivity().findViewById(
				R.id.accountSummaryListView));
		AccountSummaryAdapter adapter = new AccountSummaryAdapter();
		Map quotes = QuoteManager.quoteCache;

		String exchangeCode;
		String productCode;
		String name;
		String changePercentStr;
		String price;
		String closePriceStr;
		String bidPriceStr;
		String askPriceStr;
		String sharesStr;
		String vwapStr;

		// Each field is cast to String by integer key; a value of another type throws
		// ClassCastException.
		exchangeCode = (String) tradeMap.get(10000);

		productCode = (String) tradeMap.get(10001);
		name = (String) tradeMap.get(2);
		changePercentStr = (String) tradeMap.get(10003);
		price = (String) tradeMap.get(1);
		closePriceStr = (String) tradeMap.get(3);
		bidPriceStr = (String) tradeMap.get(4);
		askPriceStr = (String) tradeMap.get(7);
		sharesStr = (String) tradeMap.get(5);
		vwapStr = (String) tradeMap.get(6);
	}
}
