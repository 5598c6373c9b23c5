/*
 * Shows a grey-market web page above a child GreyMarketOrderInputFragment and keeps that child's
 * order model in step with orders coming from the page. onActivityCreated looks up the web view
 * and the child, turns on JavaScript, exposes a GreyMarketJsInterface under the name
 * MobileJsInterface and registers orderInfoReceiver. Each resume reloads the page, points the
 * shared ClientSession at the child and resets the child to a blank HKEX limit order; pause clears
 * the session again. applyWebOrder parses a JSON order and writes its product, lot size, price and
 * side into the child's model.
 */
package hk.com.lanberel.ui.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;

import app.fragment.BaseFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.GrayMarketWebOrderModel;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import app.dispatch.ClientSession;
import util.ReceiverUtils;
import app.auth.ui.ActivityWebClient;

public final class GreyMarketWebFragment extends BaseFragment {
	public WebView webView;

	@Override
	public final void initViews() {

	}

	@Override
	public final void resumeChildren() {
		// The page is loaded on every resume, so returning to the fragment reloads it from the
		// start.
		webView.loadUrl(ExtendedApplication.appContext.getGreyMarketUrl());
		final GreyMarketOrderInputFragment orderInputFragment = this.orderInputFragment;
		final ClientSession session = ClientSession.INSTANCE;
		session.setCallback(orderInputFragment);
		session.setUIContext((ExtendedActivity) orderInputFragment.getActivity());
		// The product code and validity become empty and the lot size 0, so no product from an
		// earlier visit stays in the form.
		final OrderInputOrderModel model = new OrderInputOrderModel();
		model.exchange_code = "HKEX";
		model.enabled_order_action = "12";
		model.product_code = "";
		model.lot_size = 0;
		model.order_validity = "";
		model.order_type = "L";
		orderInputFragment.inputOrderModel = model;
		orderInputFragment.refreshOrderInput();
		super.resumeChildren();
	}

	@Override
	public final void pauseChildren() {
		final ClientSession session = ClientSession.INSTANCE;
		// Clears both links set in resumeChildren, so the session does not reach a paused child or
		// its activity.
		session.setCallback(null);
		session.setUIContext(null);
		super.pauseChildren();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView always returns an inflated layout.
		webView = (WebView) this.getView().findViewById(R.id.webView);
		orderInputFragment = (GreyMarketOrderInputFragment) this.getChildFragmentManager().findFragmentById(R.id.orderInputFragment);
		// The interface added on the next line can only be called from the page's scripts with
		// JavaScript on.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new GreyMarketJsInterface(this), "MobileJsInterface");
		webView.setWebViewClient(new ActivityWebClient(this, 2));
		final IntentFilter filter = new IntentFilter();
		filter.addAction("GreyMarketUpdateOrderInfo");
		ReceiverUtils.registerReceiver(this.getContext(), orderInfoReceiver, filter);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_grey_market, container, false);
	}

	@Override
	public final void onDestroyView() {
		this.getActivity().unregisterReceiver(orderInfoReceiver);
		super.onDestroyView();
	}

	public final void applyWebOrder(final String webOrder) {
		// A null string makes Gson return null, and the next field read then throws.
		final GrayMarketWebOrderModel webOrderModel = new Gson().fromJson(webOrder, GrayMarketWebOrderModel.class);
		final GreyMarketOrderInputFragment orderInputFragment = this.orderInputFragment;
		// The child's current model is edited in place, so fields not set below keep their values
		// from resumeChildren, such as exchange "HKEX" and order type "L".
		final OrderInputOrderModel orderInputOrderModel = orderInputFragment.getOrderInputModel();
		orderInputOrderModel.product_code = webOrderModel.productCode;
		orderInputOrderModel.product_name = webOrderModel.name;
		orderInputOrderModel.lot_size = webOrderModel.lotSize;
		orderInputOrderModel.price = webOrderModel.price;
		// A null bsFlag throws here. "A" gives "11", "B" gives "10", and any other flag is copied
		// unchanged, so "12" stays "12".
		switch (webOrderModel.bsFlag) {
			case "A":
				orderInputOrderModel.enabled_order_action = "11";
				break;
			case "B":
				orderInputOrderModel.enabled_order_action = "10";
				break;
			default:
				orderInputOrderModel.enabled_order_action = webOrderModel.bsFlag;
				break;
		}
		orderInputFragment.inputOrderModel = orderInputOrderModel;
		orderInputFragment.refreshOrderInput();
	}

	public GreyMarketOrderInputFragment orderInputFragment;

	/**
	 * The receiver is built with the fragment, so registration and unregistration use the same
	 * instance.
	 */
	public final GreyMarketFragment.Receiver orderInfoReceiver = new GreyMarketFragment.Receiver(this);

}
