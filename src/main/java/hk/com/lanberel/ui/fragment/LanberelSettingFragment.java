package hk.com.lanberel.ui.fragment;

import android.view.View;

import app.auth.ui.VersionTapListener;
import app.dispatch.ClientSession;
import hk.com.lanberel.xml.model.system_feature_response;

/**
 * The settings part of the profile page. Its host (ProfileFragment) downloads the system
 * features and applies them here; the version row shows its details on three taps
 * (VersionTapListener).
 */
public class LanberelSettingFragment extends SettingsFragment {

    /** Shows the manual server row only when the features allow it and nobody is logged in. */
    public static void applySystemFeatures(LanberelSettingFragment fragment, system_feature_response features) {
        if (fragment == null || fragment.serverTextView == null) {
            return;
        }
        final boolean allowed = "Y".equals(features.EnableManualInputDomain) && !ClientSession.INSTANCE.isLoggedIn();
        fragment.serverTextView.post(new Runnable() {
            @Override
            public void run() {
                fragment.serverTextView.setVisibility(allowed ? View.VISIBLE : View.GONE);
                fragment.serverTextView.setOnTouchListener(allowed ? new SettingsTouchListener(fragment, 0) : null);
            }
        });
    }

    @Override
    public void initViews() {
        versionTextView.setOnTouchListener(new VersionTapListener(this));
    }

    /** The host downloads the features for this page. */
    @Override
    public void loadSystemFeatures() {
    }
}
