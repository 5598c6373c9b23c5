/*
 * Relays timer and activity events to one login fragment. Timer ticks set its countdown phase, and
 * a new period refreshes its list and resets the phase to full. Optional features refresh the
 * list, a ready intent is stored before a dialog is requested, and a timeout clears the timer
 * flag. Each callback returns without effect while the fragment's activity is finishing.
 */
package app.auth.ui;

import android.content.Intent;

import core.AppContext;
import timer.TimerCallback;

public final class FragmentCallbacks implements TimerCallback, ActivityCallbacks {
  public final LoginFragment fragment;

  public FragmentCallbacks(LoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTimeToNextPeriod(long timeRemaining) {
    if (fragment.getActivity().isFinishing()) {
      return;
    }
    // The phase is the share of the period still left: with a time step of 30 and 15000 ms
    // remaining, 15000 / 30000 gives 0.5.
    fragment.setCountdownPhase((double) timeRemaining
        / (fragment.timeStep.getTimeStep() * 1000L));
  }

  @Override
  public void onPeriodChanged() {
    if (fragment.getActivity().isFinishing()) {
      return;
    }

    fragment.updateList(false);
    fragment.setCountdownPhase(1.0);
   
  }

  @Override
  public void onOptionalFeaturesReady() {
    if (fragment.getActivity().isFinishing()) {
      return;
    }
    fragment.updateList(true);
    AppContext.getOptionalFeatures();
  }

  @Override
  public void onIntentReady(Intent intent) {
    if (fragment.getActivity().isFinishing()) {
      return;
    }
    fragment.pendingIntent = intent;
    fragment.getActivity().showDialog(12);
  }

  @Override
  public void onTimeout() {
    if (fragment.getActivity().isFinishing()) {
      return;
    }

    fragment.timerActive = false;
  }
}
