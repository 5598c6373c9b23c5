/*
 * Shows a two-field registration form. onCreateView inflates the layout, and onActivityCreated
 * then looks up the buttons, fields and containers and attaches a UobRegisterClickListener to each
 * button, action 0 to clear and 1 to submit; the fields stay null until that runs. One shared
 * instance is kept and returned by getInstance.
 */
package app.auth.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.uiview.PressedEffectButton;

public final class UobRegisterFragment extends Fragment {

	public PressedEffectButton clearButton;
	public PressedEffectButton submitButton;
	public EditText firstEditText;
	public EditText secondEditText;
	public RelativeLayout inputLayout;
	/**
	 * Container for the info fragment; the click listener shows it on submit and hides it again
	 * when the form is restored.
	 */
	public FrameLayout frameLayout;
	
	public static final UobRegisterFragment instance = new UobRegisterFragment();
	
	public static UobRegisterFragment getInstance() {
		return instance;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		clearButton =(PressedEffectButton) getView().findViewById(R.id.clearButton);
		submitButton =(PressedEffectButton) getView().findViewById(R.id.submitButton);
		firstEditText = (EditText) getView().findViewById(R.id.uob_first_page_edittext_1);
		secondEditText = (EditText) getView().findViewById(R.id.uob_first_page_edittext_2);
		inputLayout = (RelativeLayout) getView().findViewById(R.id.registerInputView);
		frameLayout = (FrameLayout) getView().findViewById(R.id.uobSgFrameLayout);
		clearButton.setOnClickListener(new UobRegisterClickListener(this,0));
		submitButton.setOnClickListener(new UobRegisterClickListener(this,1));
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.uobs_register_view, container, false);
	}
	
}
