/*
 * Builds the settings screen as four vertical sections stacked in one frame, of which only the
 * main list starts visible, and sets AppSession.settingMode to "M". A BroadcastDispatcher of kind
 * 7 receives "goBackToSettingMain" and "reset_timeout". setLoginTimeout restarts the token list's
 * shared idle timer, so activity here delays the lock.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.ui.VersionTapListener;
import app.receiver.BroadcastDispatcher;
import app.session.AppSession;
import util.ReceiverUtils;
import hk.com.lanberel.istar.trade.R;

/**
 * The authenticator's settings: the main list (version, with the build details after three
 * taps) and the fingerprint page. "goBackToSettingMain" returns to the main list.
 */
public final class LanberelSettingView extends FrameLayout {
    public LinearLayout settingLayout;
    public LinearLayout fingerprintLayout;
    public LinearLayout reminderDelayLayout;
    public LinearLayout tradingPasswordLayout;
    public TextView versionText;
    public CheckBox fingerprintCheckBox;

    public LanberelSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        Context context = getContext();
        settingLayout = section(context);
        fingerprintLayout = section(context);
        reminderDelayLayout = section(context);
        tradingPasswordLayout = section(context);

        versionText = new TextView(context);
        versionText.setText(context.getString(R.string.setting_version_no) + " " + AppSession.versionName);
        versionText.setOnTouchListener(new VersionTapListener(this));
        settingLayout.addView(versionText);

        fingerprintCheckBox = new CheckBox(context);
        fingerprintCheckBox.setText(R.string.message_set_finger_print_title);
        // Every toggle stores the choice at once, and the PIN keypad reads it through
        // isFingerprintEnabled to decide whether to offer the fingerprint.
        fingerprintCheckBox.setOnCheckedChangeListener(
                (button, checked) -> AppSession.getInstance().setFingerprintEnabled(getContext(), checked));
        fingerprintLayout.addView(fingerprintCheckBox);

        // Hiding the three sub-pages leaves the main list as the one section shown.
        fingerprintLayout.setVisibility(GONE);
        reminderDelayLayout.setVisibility(GONE);
        tradingPasswordLayout.setVisibility(GONE);
        AppSession.settingMode = "M";

        IntentFilter filter = new IntentFilter("goBackToSettingMain");
        filter.addAction("reset_timeout");
        ReceiverUtils.registerReceiver(context, new BroadcastDispatcher(this, 7), filter);
    }

    /**
     * Each section is added to this frame as soon as it is made, so all four overlap and only
     * their visibility decides which one shows.
     */
    public LinearLayout section(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);
        return layout;
    }

    /**
     * Cancels and restarts the static timer, so the five-minute lock counts from now; with no
     * timer started by a token list it does nothing.
     */
    public void setLoginTimeout() {
        LanberelFragmentMainActivity.resetIdleTimer();
    }
}
