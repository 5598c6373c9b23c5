package timer;

import app.auth.ui.PeriodListener;

/**
 * Told by the OTP countdown (PeriodicTimeTicker) how long is left of the current time step and when a
 * new step begins.
 */
public interface TimerCallback extends PeriodListener {
}
