/*
 * Shows the BaseFragment subclass named by the "ClassName" intent extra in the fragmentCNtradeHome
 * container. The fragment is built by reflection through its no-argument constructor.
 * CNTradeActivity opens this screen that way to show AccountSummaryFragment.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

import app.fragment.BaseFragment;

public class CNTradeHomeActivity extends ExtendedActivity {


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
		// The named class must exist, subclass BaseFragment and have an accessible no-argument
		// constructor. If it does not, the exception is caught here and printed.
		try {
			// The fragment class to show is passed by name in the intent
			fragment = (BaseFragment) (Class.forName(getIntent().getStringExtra("ClassName"))).newInstance();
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
