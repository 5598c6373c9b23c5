/*
 * Sends a home screen button tap to the hosting BeforeLoginMainActivity. Action 0, used for the
 * login button, shows page 1, and any other action, used for the setting button, shows page 2; a
 * host of another type throws ClassCastException.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;

import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

public final class HomeButtonClickListener implements View.OnClickListener {

    public final int action;
    public final KimengHomeFragment homeFragment;

    public HomeButtonClickListener(KimengHomeFragment homeFragment, int action) {
        this.action = action;
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                ((BeforeLoginMainActivity) homeFragment.getActivity()).showPage(1);
                break;
            default:
                ((BeforeLoginMainActivity) homeFragment.getActivity()).showPage(2);
        }
    }
}
