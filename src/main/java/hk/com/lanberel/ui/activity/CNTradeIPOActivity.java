/*
 * Shows a SecIPOAppListFragment in the fragmentCNtradeHome container of the CN trade home layout.
 * It has no views to set up, and handleResponse returns false for every response.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.SecIPOAppListFragment;

import app.fragment.BaseFragment;

public class CNTradeIPOActivity extends ExtendedActivity {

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
		
		BaseFragment fragment = null;
		try {
			fragment = new SecIPOAppListFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.setFragmentLiveCycle(true);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes any fragment already in the container before the IPO list is added, and
		// commit is called from onCreate.
		fragmentTransaction.replace(R.id.fragmentCNtradeHome,fragment);
		fragmentTransaction.commit();
	}	

}
