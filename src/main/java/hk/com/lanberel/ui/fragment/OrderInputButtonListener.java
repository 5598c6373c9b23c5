package hk.com.lanberel.ui.fragment;

import android.view.View;

import hk.com.lanberel.manager.ProductManager;
import hk.com.lanberel.xml.model.order_response_order;

/**
 * Listen the normal input on the fragment
 */
public final class OrderInputButtonListener implements View.OnClickListener {

	public final CompactOrderInputFragment fragment;
	public final int action;

	/**
	 * CTOR: Listen the button on the given fragment
	 * 
	 * @param fragment
	 *           The fragment to deal with
	 * @param action
	 *           The action of the button
	 */
	public OrderInputButtonListener(final CompactOrderInputFragment fragment, final int action) {
		super();
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		try {
			// action: 0 shows product info, 1 raises the price one tick, 2 lowers it one tick, 3
			// adds one to quantity, and any other value subtracts one.
			switch (action) {
				case 0:
					final order_response_order orderInputModel = fragment.getOrderInputModel();
					ProductManager.showProductInfo(orderInputModel.exchange_code, orderInputModel.product_code);
					break;
				case 1:
					// Increase tick by price
					fragment.getOrderInputModel().upTick();
					// Refresh the display string
					fragment.refreshDisplay();
					break;
				case 2:
					// Decrease Tick by price
					fragment.getOrderInputModel().downTick();
					// Refresh the display string
					fragment.refreshDisplay();
					break;
				case 3:
					/* Increase quantity by 1 */
					double dbIncreaseQty = Double.parseDouble(fragment.qtyEditText.getText()
							.toString()
							.replace(",", ""));
					fragment.orderModel.qty = (++dbIncreaseQty + "");
					// The new quantity goes into both orderModel and the input model so they stay
					// equal.
					fragment.getOrderInputModel().qty = fragment.orderModel.qty;
					// Refresh the display string
					fragment.refreshDisplay();
					break;
				default:
					/* Decrease quantity by 1 */
					double dbDecreaseQty = Double.parseDouble(fragment.qtyEditText.getText()
							.toString()
							.replace(",", ""));
					// The quantity does not go below zero: "0" gives "0.0".
					fragment.orderModel.qty = (Math.max(--dbDecreaseQty, 0) + "");
					fragment.getOrderInputModel().qty = fragment.orderModel.qty;
					// Refresh the display string
					fragment.refreshDisplay();
					break;
			}
		} catch (final Throwable tr) {
			// Can not do anything
		}

	}
}
