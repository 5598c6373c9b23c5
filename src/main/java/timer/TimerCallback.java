package timer;

/**
 * Told by the OTP countdown how long is left of the current time step and when a new step begins.
 */
public interface TimerCallback {
    void onTimeToNextPeriod(long millisUntilNextPeriod);

    void onPeriodChanged();
}
