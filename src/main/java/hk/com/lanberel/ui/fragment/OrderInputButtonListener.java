package hk.com.lanberel.ui.fragment;

import android.view.View;

import hk.com.lanberel.manager.ProductManager;
import hk.com.lanberel.xml.model.order_response_order;

/**
 * Listen the normal input on the fragment
 */
public final class OrderInputButtonListener implements View.OnClickListener {

	public final OrderInputFragment2 fragment;
	public final int id2fix;

	/**
	 * CTOR: Listen the button on the given fragment
	 * 
	 * @param layout
	 *           The fragment to deal with
	 * @param id2fix
	 *           The fixed id to deal with
	 */
	public OrderInputButtonListener(final OrderInputFragment2 layout, final int id2fix) {
		super();
		this.id2fix = id2fix;
		fragment = layout;
	}

	@Override
	public final void onClick(View arg0) {
		try {
			final OrderInputFragment2 input = this.fragment;
			// id2fix: 0 shows product info, 1 raises the price one tick, 2 lowers it one tick, 3
			// adds one to quantity, and any other value subtracts one.
			switch (id2fix) {
				case 0:
					final order_response_order orderInputModel = fragment.getOrderInputModel();
					ProductManager.showProductInfo(orderInputModel.exchange_code, orderInputModel.product_code);
					break;
				case 1:
					// Increase tick by price
					input.getOrderInputModel().upTick();
					// Refresh the display string
					fragment.refreshDisplay();
					break;
				case 2:
					// Decrease Tick by price
					input.getOrderInputModel().downTick();
					// Refresh the display string
					fragment.refreshDisplay();
					break;
				case 3:
					/* Increase quantity by 1 */
					double dbIncreaseQty = Double.parseDouble(input.qtyEditText.getText()
							.toString()
							.replace(",", ""));
					input.orderModel.qty = (++dbIncreaseQty + "");
					// The new quantity goes into both orderModel and the input model so they stay
					// equal.
					input.getOrderInputModel().qty = input.orderModel.qty;
					// Refresh the display string
					fragment.refreshDisplay();
					break;
				default:
					/* Decrease quantity by 1 */
					double dbDecreaseQty = Double.parseDouble(input.qtyEditText.getText()
							.toString()
							.replace(",", ""));
					// The quantity does not go below zero: "0" gives "0.0".
					input.orderModel.qty = (Math.max(--dbDecreaseQty, 0) + "");
					input.getOrderInputModel().qty = input.orderModel.qty;
					// Refresh the display string
					fragment.refreshDisplay();
					break;
			}
		} catch (final Throwable tr) {
			// Can not do anything
		}

	}
}
