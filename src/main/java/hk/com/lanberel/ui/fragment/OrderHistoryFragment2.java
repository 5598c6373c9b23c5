/*
 * Lists past orders through a SecOrderHistoryAdapter and handles row actions by copying the tapped
 * order into a new OrderInputOrderModel. Action 5 opens SecOrderTradesActivity with that model,
 * while 6, 7 and 11 open OrderConfirmationDialog with action codes "1", "2" and "14". Any other
 * action type does nothing.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.drawer.OrderHistoryAdapter;
import drawer.SecOrderHistoryAdapter;
import app.dialog.OrderConfirmationDialog;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.SecOrderTradesActivity;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.order_response_order;

/**
 * Display the order history logs
 */
public class OrderHistoryFragment2 extends RowActionOrderHistoryFragment {

	public OrderHistoryFragment2() {
	}
	
	@Override
	public final boolean onRowAction(final int actionType, final int position, final Object modelObject) {
		// modelObject must be an order_response_order, or this cast throws ClassCastException.
		final order_response_order model = (order_response_order)modelObject;
		final OrderInputOrderModel orderInputModel= new OrderInputOrderModel();
		orderInputModel.copyFrom(model);
		if (actionType == 5) {
			//Launch activity, SecOrderTradesActivity
			final Intent intent = new Intent(this.getActivity(), SecOrderTradesActivity.class);
			// The opened screen shows back and right buttons and hides the menu.
			intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
			intent.putExtra(ActionBarFragment.KEY_SHOW_RIGHT, true);
			intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
			// putExtra accepts this object only because OrderInputOrderModel is Serializable or
			// Parcelable.
			intent.putExtra(SecOrderTradesActivity.EXTRA_ORDER, orderInputModel);			
			this.getActivity().startActivity(intent);		
		// Other actions open the confirmation dialog with the matching action code
		} else if (actionType == 6) {
			OrderConfirmationDialog.newInstance(orderInputModel, "1").show(this.getFragmentManager(), "");
		} else if (actionType == 7) {
			OrderConfirmationDialog.newInstance(orderInputModel, "2").show(this.getFragmentManager(),"");
		} else if (actionType == 11) {
			OrderConfirmationDialog.newInstance(orderInputModel, "14").show(this.getFragmentManager(), "");
		}
		// True is returned for every action type, including those with no branch above.
		return true;
	}

	@Override
	public final void initViews() {
		
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_sec_orderhistory, container, false);
	}

	@Override
	public OrderHistoryAdapter createAdapter() {
		final OrderHistoryAdapter adapter = new SecOrderHistoryAdapter();
		adapter.setCellLayoutResourceId(R.layout.cell_sec_order_history);
		// This fragment is registered as the adapter's callback.
		adapter.setCallback(this);
		return adapter;
	}

	public OrderHistoryFragment2(int i) {
	}

}
