package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.auth.ui.LoginFragment;

import app.session.AppSession;

import hk.com.lanberel.istar.trade.R;

public class LanberelPinListView extends FrameLayout{
	
	/*
	 * LanberelPinListView.java
	 * A view hosting the pin list fragment
	 */
	
	public LanberelPinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initView();
	}

	public LanberelPinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/*
	 * Method for initializing the view
	 * apply the stored mode and add the pin list fragment to view
	 */
	public final void initView() {
		// The context must be an Activity, because the casts below throw otherwise.
		inflate(getContext(), R.layout.lanberel_view_pinlist, this);
		// The stored mode is applied before the fragment is added.
		int mode = AppSession.getInstance().getIntPreference(getContext(), AppSession.modeKey);
		AppSession.getInstance().applyMode((Activity) getContext(), mode);
		
		LoginFragment newFragment = new LoginFragment();
		FragmentManager manager = ((Activity) this.getContext())
				.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// pinlist_main is the container id
		transaction.replace(R.id.pinlist_main, newFragment);

		// On the back stack, Back pops LoginFragment back out of pinlist_main.
		transaction.addToBackStack(null);
		transaction.commit();

	}
}
