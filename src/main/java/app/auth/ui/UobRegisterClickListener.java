package app.auth.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import hk.com.lanberel.istar.trade.R;

/**
 * Action 0 clears both inputs. Any other action hides the input form and shows UobsInfoFragment in
 * the token view.
 */
public final class UobRegisterClickListener implements View.OnClickListener {
	public final int action;
	public final UobRegisterFragment fragment;
	
	public UobRegisterClickListener(final UobRegisterFragment fragment, int action) {
		this.action=action;
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(final View v) {
		
		if(action==0) {
			
			fragment.firstEditText.setText("");
			fragment.secondEditText.setText("");
			
		} else {
			
			fragment.inputLayout.setVisibility(fragment.inputLayout.GONE);
			fragment.frameLayout.setVisibility(FrameLayout.VISIBLE);
			
			FragmentManager manager = fragment.getFragmentManager();
			Fragment frag = new UobsInfoFragment();
			String backStateName = "uobRegister";
			
			FragmentTransaction transaction = manager.beginTransaction();
			
			transaction.replace(R.id.uobSgTokenView,frag);
			
			// Back undoes only the replace. The visibility changes above are not part of the
			// transaction and stay as set.
			transaction.addToBackStack(backStateName);
			
			transaction.commit();
			
		}
		
	}
}
