package app.auth.ui;

import android.view.View;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

/** "Next code" on a counter-based row of the authenticator: counts up and shows the new code. */
public final class NextOtpClickListener implements View.OnClickListener {
    public final AuthenticatorActivity activity;
    public final PinEntry entry;

    public NextOtpClickListener(AuthenticatorActivity activity, PinEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.computeOtp(entry.user, activity.indexOf(entry), true);
        } catch (OtpGenerationException e) {
            throw new RuntimeException("Failed to generate OTP for account", e);
        }
        entry.nextOtpEnabled = false;
        activity.accountAdapter.notifyDataSetChanged();
        v.postDelayed(() -> {
            entry.nextOtpEnabled = true;
            activity.accountAdapter.notifyDataSetChanged();
        }, 5000L);
    }
}
