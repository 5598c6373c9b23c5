/*
 * Builds the profile page in code: an account line above a container that holds one child settings
 * fragment. Each initViews rewrites the account line and starts a system-feature download with the
 * progress dialog up, and its reply goes to MultiCallback kind 5 with this fragment.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.MultiCallback;
import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * The profile page: the account logged in and, under it, its settings (settingFragment). The
 * page downloads the server's system features (MultiCallback kind 5), which decide what the
 * settings show.
 */
public class ProfileFragment extends BaseFragment {
    public TextView accountTextView;
    public FrameLayout settingContainer;
    public LanberelSettingFragment settingFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        accountTextView = new TextView(context);
        accountTextView.setPadding(16, 24, 16, 24);
        root.addView(accountTextView);
        settingContainer = new FrameLayout(context);
        // The child transaction finds its container by view id, so the frame needs a generated
        // one.
        settingContainer.setId(View.generateViewId());
        root.addView(settingContainer);
        return root;
    }

    @Override
    public void initViews() {
        ClientSession session = ClientSession.INSTANCE;
        // Logged in shows the code and the name separated by two spaces, e.g. "C001  Chan"; logged
        // out shows an empty line.
        accountTextView.setText(session.isLoggedIn() ? session.getClientAccCode() + "  " + session.getClientAccName() : "");
        // The settings fragment is created only once per fragment instance, so later initViews
        // calls do not add another. executePendingTransactions attaches it right away instead of
        // on a later pass.
        if (settingFragment == null) {
            settingFragment = new LanberelSettingFragment();
            getChildFragmentManager().beginTransaction().replace(settingContainer.getId(), settingFragment).commit();
            getChildFragmentManager().executePendingTransactions();
        }
        ((ExtendedActivity) getActivity()).showProgressDialog(false);
        NetworkClient.getInstance().get(SettingsFragment.systemFeatureUrl(), new MultiCallback(this, 5));
    }
}
