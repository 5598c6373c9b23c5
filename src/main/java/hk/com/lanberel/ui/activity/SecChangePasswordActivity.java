/*
 * Change-password screen that reuses the parent's behaviour but picks the layout by mode: the CN
 * layout when cnMode is set, otherwise the standard alternative layout.
 */
package hk.com.lanberel.ui.activity;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;

public class SecChangePasswordActivity extends ChangePasswordActivity
{
	static {
		ExtendedApplication.appContext.getPackageName();
	}

	@Override
	public int getLayoutResourceId()
	{
		if(ExtendedApplication.cnMode) {
			return R.layout.activity_cn_sec_change_password;
		}else {
			return R.layout.activity_sec_change_password;

		}
	}


	@Override
	public final void initViews() {
		
	}
}
