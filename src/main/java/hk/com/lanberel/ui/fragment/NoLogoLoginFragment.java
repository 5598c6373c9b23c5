/*
 * Login form variant built on BaseFormFragment that inflates a layout without a logo and collapses
 * its banner when the app's package name contains "itrade".
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.view.AdsView;

public final class NoLogoLoginFragment extends BaseFormFragment {

	public NoLogoLoginFragment() {
		// Passes 0 to the base form and starts with every view and task field null and loggingIn
		// false.
		super(0);
		loginIdEditText = null;
		passwordEditText = null;
		loginButton = null;
		rememberCheckBox = null;
		languageButton = null;
		forgotPasswordButton = null;
		registerButton = null;
		demoButton = null;
		versionTextView = null;
		logoImageView = null;
		bannerView = null;
		settingsButton = null;
		disclaimerTextView = null;
		hotlineButton = null;
		loginCallback = null;
		loginTask = null;
		loggingIn = false;
	}

	@Override
	public final void initViews() {
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view is ignored; the view returned comes from the inflate below.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.view_sec_no_logo_login, container, false);
		AdsView adsView = (AdsView) view.findViewById(R.id.kimengBannerImageView);
		if (this.getContext().getPackageName().contains("itrade")) {
			adsView.setVisibility(View.INVISIBLE);
			// INVISIBLE alone still takes up space, so the height is also set to 0.
			adsView.getLayoutParams().height = 0;
		}
		return view;
	}

	public NoLogoLoginFragment(int i) {
	}
}
