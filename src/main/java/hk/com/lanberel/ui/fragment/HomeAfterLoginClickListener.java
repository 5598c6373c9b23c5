package hk.com.lanberel.ui.fragment;

import android.view.View;

import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

/**
 * Buttons of the after-login home: action 0 goes back to the home page, any other value opens the
 * settings page.
 */
public final class HomeAfterLoginClickListener implements View.OnClickListener {

    public final int action;
    public final HomeAfterLoginFragment homeFragment;

    public HomeAfterLoginClickListener(HomeAfterLoginFragment aFragment, int anAction) {
        action = anAction;
        homeFragment = aFragment;
    }

    @Override
    public void onClick(View view) {
        BeforeLoginMainActivity activity = (BeforeLoginMainActivity) homeFragment.getActivity();
        if (action == 0)
            activity.showPage(BeforeLoginMainActivity.PAGE_HOME);
        else
            activity.openMenuPage(AfterLoginMainActivity.MENU_SETTING);
    }
}
