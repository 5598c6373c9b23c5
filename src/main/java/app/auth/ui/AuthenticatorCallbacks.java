/*
 * Passes timer and activity events to an AuthenticatorActivity, updating its session flag,
 * countdown phase, result intent and account list. Every callback first returns without effect
 * once the activity is finishing.
 */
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
        if (activity.isFinishing()) {
            return;
        }
        activity.sessionActive = false;
    }

    @Override
    public void onTimeToNextPeriod(long millisUntilFinished) {
        if (activity.isFinishing()) {
            return;
        }
        // The phase is the share of the current step still left: with a 30 second step and 15000
        // ms remaining, 15000 / (30 × 1000) gives 0.5.
        activity.setCountdownPhase((double) millisUntilFinished / (activity.timeStepSpec.getTimeStep() * DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public void onResultIntent(Intent result) {
        if (activity.isFinishing()) {
            return;
        }
        activity.resultIntent = result;
        activity.showDialog(12);
    }

    @Override
    public void onSuccess() {
        if (activity.isFinishing()) {
            return;
        }
        activity.refreshAccounts(true);
        AppContext.getOptionalFeatures();
    }

    @Override
    public void onPeriodChanged() {
        if (activity.isFinishing()) {
            return;
        }
        activity.refreshAccounts(false);
        // A new period restarts the countdown at 1.0, the full step, right after the accounts are
        // refreshed.
        activity.setCountdownPhase(1.0);
    }
}
