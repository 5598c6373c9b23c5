/*
 * Confirms an order action in a dialog built on ConfirmDialogBase. newInstance turns the order
 * model into a key-value list for the given action code. The overrides supply the layout, the yes
 * and no labels, a buy or sell colour and a title made from the action and bs_flag. submitResult
 * passes the key-value map back to OrderInputOrderModel.handleOrderReturn.
 */
package app.dialog;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

public final class OrderConfirmationDialog extends ConfirmDialogBase {
	public OrderInputOrderModel orderModel;
	public String action;

	@Override
	public final int getLayoutId() {
		return R.layout.dialog_order_confirmation;
	}

	@Override
	public final int getBsColor() {
		// "B" gives the buy colour and "S" the sell colour; a null model or any other flag, such
		// as "W", gives DarkGray.
		if (orderModel != null) {
			if (orderModel.bs_flag.equals("B")) {
				return ExtendedApplication.appContext.getResources().getColor(
						R.color.theme1_order_input_dialog_buy_color);
			} else if (orderModel.bs_flag.equals("S")) {
				return ExtendedApplication.appContext.getResources().getColor(
						R.color.theme1_order_input_dialog_sell_color);
			}
		}
		return ExtendedApplication.appContext.getResources().getColor(R.color.DarkGray);
	}

	/**
	 * orderModel must be non-null because toKeyValueList is called on it; the field is assigned
	 * last, after the list and action are set.
	 */
	public static OrderConfirmationDialog newInstance(
			OrderInputOrderModel orderModel, String action) {
		OrderConfirmationDialog frag = new OrderConfirmationDialog();
		frag.orderModel = null;
		// The dialog has no title bar; the title comes from getTitle and the layout.
		frag.setStyle(STYLE_NO_TITLE, 0);
		frag.keyValueList = orderModel.toKeyValueList(action);
		frag.action = action;

		frag.orderModel = orderModel;

		return frag;
	}

	@Override
	public final int getPositiveButtonTextId() {
		return R.string.alert_yes_title;
	}

	@Override
	public final int getNegativeButtonTextId() {
		return R.string.alert_no_title;
	}

	@Override
	public final String getTitle() {
		Context context = ExtendedApplication.appContext;

		String title = "";
		// Action "0" gives the side text alone; "1", "2", "14" and "3" put the update, cancel,
		// release or enquiry title before " - " and the side text. For example, action "2" with
		// flag "S" gives the cancel title, " - ", then the sell text. Any other action or flag
		// leaves the title empty. action and orderModel must be set, or this throws
		// NullPointerException.
		if (action.equals("0")) {
			if (orderModel.bs_flag.equals("B")) {
				title = context
						.getString(R.string.orderhistory_buy_text);
			} else if (orderModel.bs_flag.equals("S")) {
				title = context
						.getString(R.string.orderhistory_sell_text);
			} else if (orderModel.bs_flag.equals("W")) {
				title = context
						.getString(R.string.orderhistory_switch_text);

			}
		} else if (action.equals("1")) {
			if (orderModel.bs_flag.equals("B")) {
				title = context.getString(
						R.string.ordertrades_updateorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_buy_text);
			} else if (orderModel.bs_flag.equals("S")) {
				title = context.getString(
						R.string.ordertrades_updateorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_sell_text);
			} else if (orderModel.bs_flag.equals("W")) {
				title = context.getString(
						R.string.ordertrades_updateorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_switch_text);
			}
		} else if (action.equals("2")) {
			if (orderModel.bs_flag.equals("B")) {
				title = context.getString(
						R.string.ordertrades_cancelorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_buy_text);
			} else if (orderModel.bs_flag.equals("S")) {
				title = context.getString(
						R.string.ordertrades_cancelorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_sell_text);
			} else if (orderModel.bs_flag.equals("W")) {
				title = context.getString(
						R.string.ordertrades_cancelorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_switch_text);
			}
		} else if (action.equals("14")) {
			if (orderModel.bs_flag.equals("B")) {
				title = context.getString(
						R.string.ordertrades_releaseorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_buy_text);
			} else if (orderModel.bs_flag.equals("S")) {
				title = context.getString(
						R.string.ordertrades_releaseorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_sell_text);
			} else if (orderModel.bs_flag.equals("W")) {
				title = context.getString(
						R.string.ordertrades_releaseorder_title)
						+ " - "
						+ context
								.getString(R.string.orderhistory_switch_text);
			}
		} 
		else if (action.equals("3")) {
			if (orderModel.bs_flag.equals("B")) {
				title = context.getString(
						R.string.orderhistory_order_enquiry)
						+ " - "
						+ context
								.getString(R.string.orderhistory_buy_text);
			} else if (orderModel.bs_flag.equals("S")) {
				title = context.getString(
						R.string.orderhistory_order_enquiry)
						+ " - "
						+ context
								.getString(R.string.orderhistory_sell_text);
			} else if (orderModel.bs_flag.equals("W")) {
				title = context.getString(
						R.string.orderhistory_order_enquiry)
						+ " - "
						+ context
								.getString(R.string.orderhistory_switch_text);
			}
		}
		return title;
	}

	@Override
	public final void submitResult() {
		// The current key-value data is handed on as a HashMap; nothing else happens in this
		// dialog on submit.
		OrderInputOrderModel.handleOrderReturn(getKeyValueDataAsHashMap());

	}

}
