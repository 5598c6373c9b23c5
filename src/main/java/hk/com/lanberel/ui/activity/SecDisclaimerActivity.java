/*
 * Disclaimer screen that picks its layout from the user setting: "Y" for the agree-button flag
 * selects the first layout. Any other value, a null flag, or any failure such as a missing user
 * setting falls back to the second layout.
 */
package hk.com.lanberel.ui.activity;

import hk.com.lanberel.istar.trade.R;

import app.dispatch.ClientSession;

public class SecDisclaimerActivity extends DisclaimerActivity
{
	@Override
	public int getLayoutResourceId()
	{
		try {
			boolean agreeButtonRight=false;

			final ClientSession session = ClientSession.INSTANCE;
			if(session.getUserSetting().LoginDisclaimerAgreeButtonRight!=null)
				if(session.getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y"))
					agreeButtonRight=true;

			if(agreeButtonRight)
				return R.layout.activity_sec_disclaimer;
		}catch (Throwable t)
		{

		}
		return R.layout.activity_sec_disclaimer_2;
	}

	@Override
	public final void initViews() {
		
	}

}
