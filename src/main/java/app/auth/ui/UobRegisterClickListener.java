/*
 * Wires the two buttons of UobRegisterFragment: action 0 clears both text fields, any other action
 * hides the input form and shows UobsInfoFragment in its place. The replace is added to the back
 * stack, and a one-shot back stack listener restores the form once the stack drops back to its
 * depth from before the commit.
 */
package app.auth.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import hk.com.lanberel.istar.trade.R;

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
			
			fragment.inputLayout.setVisibility(View.GONE);
			fragment.frameLayout.setVisibility(FrameLayout.VISIBLE);
			
			FragmentManager manager = fragment.getFragmentManager();
			Fragment frag = new UobsInfoFragment();
			String backStateName = "uobRegister";
			
			FragmentTransaction transaction = manager.beginTransaction();
			
			transaction.replace(R.id.uobSgTokenView,frag);
			
			// Back undoes the replace; the visibility changes above are not part of the
			// transaction, so the form comes back when this entry leaves the back stack.
			transaction.addToBackStack(backStateName);
			// Read before commit, so it is the depth without the new entry; e.g. 0 before, 1
			// after, and popping back to 0 restores the form.
			int depth = manager.getBackStackEntryCount();
			manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged() {
					if (manager.getBackStackEntryCount() <= depth) {
						fragment.inputLayout.setVisibility(View.VISIBLE);
						fragment.frameLayout.setVisibility(FrameLayout.GONE);
						manager.removeOnBackStackChangedListener(this);
					}
				}
			});
			
			transaction.commit();
			
		}
		
	}
}
