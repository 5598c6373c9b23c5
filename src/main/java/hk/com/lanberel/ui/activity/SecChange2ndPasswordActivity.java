/*
 * Reuses the change-second-password screen's behaviour and only swaps in the alternative layout.
 */
package hk.com.lanberel.ui.activity;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;

public class SecChange2ndPasswordActivity extends Change2ndPasswordActivity
{
	static {
		ExtendedApplication.appContext.getPackageName();
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_sec_change_2ndpassword;
	}

	@Override
	public final void initViews() {
		
	}

}
