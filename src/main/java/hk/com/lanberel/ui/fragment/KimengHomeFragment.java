/*
 * Builds the before-login home screen: a grid of six fixed tiles plus login and setting buttons.
 * onCreateView inflates the layout once and returns the same view on later calls.
 * onActivityCreated then fills the grid from static icons and title strings, sets a grid item
 * click listener, and wires the buttons to HomeButtonClickListener. Resume and pause do nothing.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import app.drawer.KimengGridAdapter;
import app.drawer.KimengGridItem;
import app.fragment.BaseFragment;
import app.receiver.ListItemClickListener;

import hk.com.lanberel.ISTARImages;
import hk.com.lanberel.istar.trade.R;

import java.util.ArrayList;

public final class KimengHomeFragment extends BrokerHomeFragment {

	public View homeView;

	public KimengHomeFragment() {
	}

	/**
	 * The argument is ignored; both constructors leave homeView null until the first onCreateView.
	 */
	public KimengHomeFragment(int i) {
	}

	@Override
	public void initViews() {
		Activity activity = getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (homeView != null) {
			// A view can have only one parent, and adding one that still has a parent throws
			// IllegalStateException, so the cached view is detached before it is returned.
			ViewGroup parent = (ViewGroup) homeView.getParent();
			if (parent != null)
				parent.removeView(homeView);
		} else {
			homeView = inflater.inflate(R.layout.view_kimeng_home_before_login, container, false);
		}

		return homeView;
	}

	public void onStart() {
		super.onStart();
		Bundle arguments = getArguments();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();

		// Tiles are added in order, title 1 with icon 1 through title 6 with icon 6, before the
		// adapter is set on the grid.
		ArrayList<KimengGridItem> gridList = new ArrayList<KimengGridItem>();
		GridView gridView = (GridView) getView().findViewById(R.id.kimengHomeGridView);

		KimengGridAdapter gridAdapter = new KimengGridAdapter(activity, R.layout.cell_kimeng_custom_grid, gridList);

		Bitmap drawableIcon = null;
		String label = null;

		drawableIcon = ISTARImages.icon1;
		label = this.getString(R.string.kehomebeforelogin_title_1);
		gridList.add(new KimengGridItem(label, drawableIcon));

		drawableIcon = ISTARImages.icon2;
		label = this.getString(R.string.kehomebeforelogin_title_2);
		gridList.add(new KimengGridItem(label, drawableIcon));

		drawableIcon = ISTARImages.icon3;
		label = this.getString(R.string.kehomebeforelogin_title_3);
		gridList.add(new KimengGridItem(label, drawableIcon));

		drawableIcon = ISTARImages.icon4;
		label = this.getString(R.string.kehomebeforelogin_title_4);
		gridList.add(new KimengGridItem(label, drawableIcon));

		drawableIcon = ISTARImages.icon5;
		label = this.getString(R.string.kehomebeforelogin_title_5);
		gridList.add(new KimengGridItem(label, drawableIcon));

		drawableIcon = ISTARImages.icon6;
		label = this.getString(R.string.kehomebeforelogin_title_6);
		gridList.add(new KimengGridItem(label, drawableIcon));

		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new ListItemClickListener(this, 11));

		// The buttons are looked up on the activity rather than this fragment's view, and a layout
		// without one just skips its listener.
		Button loginButton = (Button) activity.findViewById(R.id.loginButton);
		Button settingButton = (Button) activity.findViewById(R.id.settingButton);
		if (loginButton != null) {
			loginButton.setOnClickListener(new HomeButtonClickListener(this, 0));

		}
		if (settingButton != null) {
			settingButton.setOnClickListener(new HomeButtonClickListener(this, 1));
		}

	}

	@Override
	public void resumeChildren() {

	}

	@Override
	public void pauseChildren() {

	}

}
