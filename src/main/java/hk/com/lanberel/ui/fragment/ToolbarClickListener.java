/*
 * One click listener for the order history toolbar; the action code fixed at construction decides
 * what a click does to the owning OrderHistoryFragment. Codes 0 and 1 show the same cancel-all
 * confirmation with different DialogActionListener codes. Codes 2 to 4 each advance one sort key,
 * reset the other two to 0 and refresh the orders. Any other code opens a list dialog of the
 * default product filter names.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.auth.ui.DialogActionListener;
import app.auth.ui.DialogClickListener;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;

import java.util.ArrayList;

public final class ToolbarClickListener
	implements android.view.View.OnClickListener
{

	/**
	 * Chooses the branch in onClick; codes above 4 and negative codes fall to the filter dialog.
	 */
	public final int clickAction;
	public final OrderHistoryFragment owner;

	public ToolbarClickListener(OrderHistoryFragment fragment, int action)
	{
		clickAction = action;
		owner = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		switch(clickAction)
		{
		case 0:
			UiHelper.showConfirmDialog(owner.getActivity(), owner.getActivity().getString(R.string.alert_cancel_all_orders), new DialogActionListener(14));
			break;

		case 1:
			UiHelper.showConfirmDialog(owner.getActivity(), owner.getActivity().getString(R.string.alert_cancel_all_orders), new DialogActionListener(15));
			break;

		case 2:
			// Time sorting cycles 0, 1, 2, 0: from 2, (2 + 1) % 3 gives 0. The other keys are
			// reset so only one sort applies.
			OrderHistoryFragment.applyTimeSorting(owner, (owner.timeSorting + 1) % 3);
			OrderHistoryFragment.applyStatusSorting(owner, 0);
			OrderHistoryFragment.applyBuySellSorting(owner, 0);
			owner.refreshOrders();
			break;

		case 3:
			// Status sorting has only two states, so it toggles between 0 and 1.
			OrderHistoryFragment.applyStatusSorting(owner, (owner.statusSorting + 1) % 2);
			OrderHistoryFragment.applyTimeSorting(owner, 0);
			OrderHistoryFragment.applyBuySellSorting(owner, 0);
			owner.refreshOrders();
			break;

		case 4:
			OrderHistoryFragment.applyBuySellSorting(owner, (owner.buySellSorting + 1) % 3);
			OrderHistoryFragment.applyStatusSorting(owner, 0);
			OrderHistoryFragment.applyTimeSorting(owner, 0);
			owner.refreshOrders();
			break;

		default:
			// Names are added in filter order, so a dialog item index matches the filter's index
			// in the default list.
			ProductFilterList filters = ProductFilterList.getDefault();
			ArrayList<String> names = new ArrayList<String>();
			for(int i = 0; i < filters.size(); i++)
				names.add(filters.get(i).name);

			String[] items = names.toArray(new String[names.size()]);
			Activity activity = owner.getActivity();
			DialogClickListener listener = new DialogClickListener(this, 11);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
			builder.setItems(items, listener);
			builder.show();
			break;
		}
	}
}
