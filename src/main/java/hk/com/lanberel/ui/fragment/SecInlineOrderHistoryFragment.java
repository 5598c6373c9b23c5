/*
 * Order-history list for inline use. It passes 0 to the parent constructor, turns on the
 * life-cycle flag, hides the sorting bar, and supplies an adapter with its own cell layout and
 * cell events turned off.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.istar.trade.R;
import app.drawer.OrderHistoryAdapter;
import drawer.SecOrderHistoryAdapter;

public class SecInlineOrderHistoryFragment extends OrderHistoryFragment2
{
  
  public SecInlineOrderHistoryFragment()
  {
    super(0);
    setFragmentLiveCycle(true);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // If the sorting bar is missing, any failure is swallowed so that the list is still shown.
    try
    {
      View sortingButtonBarLayout = getView().findViewById(R.id.sortingButtonLayout);
      sortingButtonBarLayout.setVisibility(View.GONE);
    }
    catch ( Throwable e )
    {
      // do nothing
    }
  }
  
  @Override
  public OrderHistoryAdapter createAdapter()
  {
    OrderHistoryAdapter orderHistoryAdapter = new SecOrderHistoryAdapter();
    orderHistoryAdapter.setCellLayoutResourceId(R.layout.cell_sec_order_history);
    orderHistoryAdapter.setCallback(this);
    orderHistoryAdapter.setEnableCellEvent(false);
    
    return orderHistoryAdapter;
  }
  
}
