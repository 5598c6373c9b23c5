/*
 * Shows a GreyMarketWebFragment in the fragmentCNtradeHome container of the CN trade home layout,
 * with the footer bar hidden. It has no views to set up, and handleResponse returns false for
 * every response.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.GreyMarketWebFragment;

import app.fragment.BaseFragment;

public class CNTradeGreyMarketActivity extends ExtendedActivity {

	@Override
	public final void initViews() {}

	@Override
	public final boolean handleResponse(int action, int serverNo, Object result) {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_cn_trade_home;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must contain footbarView. The footer is hidden before the fragment is added.
		findViewById(R.id.footbarView).setVisibility(View.GONE);
		
		BaseFragment fragment = null;
		try {
			fragment = new GreyMarketWebFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.setFragmentLiveCycle(true);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragmentCNtradeHome,fragment);
		fragmentTransaction.commit();
	}	
}
