package app.auth.ui;

import android.content.Intent;
import android.text.format.DateUtils;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

import core.AppContext;
import timer.TimerCallback;

public final class AuthenticatorCallbacks implements TimerCallback, ActivityCallbacks {
    public final AuthenticatorActivity activity;

    public AuthenticatorCallbacks(AuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionEnded() {
        AuthenticatorActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        a.sessionActive = false;
    }

    @Override
    public void onTimeToNextPeriod(long mMillisUntilFinished) {
        AuthenticatorActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        a.setCountdownPhase((double) mMillisUntilFinished / (a.timeStepSpec.getTimeStep() * DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public void onResultIntent(Intent result) {
        AuthenticatorActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        a.resultIntent = result;
        a.showDialog(12);
    }

    @Override
    public void onSuccess() {
        AuthenticatorActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        a.refreshAccounts(true);
        AppContext.getOptionalFeatures();
    }

    @Override
    public void onPeriodChanged() {
        AuthenticatorActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        a.refreshAccounts(false);
        a.setCountdownPhase(1.0);
    }
}
