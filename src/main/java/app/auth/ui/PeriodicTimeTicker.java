package app.auth.ui;

import android.os.Handler;

import app.text.StringFormatter;

/**
 * PeriodicTimeTicker generates periodic events based on current time.
 * It notifies when the period changes and how long remains until the next period starts.
 */
public final class PeriodicTimeTicker implements Runnable
{
	public long lastPeriod = Long.MIN_VALUE;
	public final TimeStepSpec periodConfig;
	public final Handler handler = new Handler();
	public final long intervalMs;

	public final TimeCorrectionPrefs timeCorrection;
	public PeriodListener listener;
	public boolean cancelled;
	
	/**
	 * @param config Period to monitor.
	 * @param timeCorrection Time correction instance.
	 */
	public PeriodicTimeTicker(TimeStepSpec config, TimeCorrectionPrefs timeCorrection)
	{
		this.periodConfig = config;
		this.timeCorrection = timeCorrection;
		intervalMs = 100;
	}
	
	@Override
	public final void run()
	{
		if (cancelled)
			return;
		
		// Calculates current period and time to next period
		// and notifies listener if period is changed.
		long currentMillis = System.currentTimeMillis();
		long now = timeCorrection.getTimeCorrectionMinutes() * 60000L + currentMillis;
		long seconds = now / 1000L;
		if (seconds < 0L)
			throw new IllegalArgumentException(StringFormatter.concat("Negative time: ", seconds));
		long step = periodConfig.timeStepSeconds;
		long period = seconds >= 0L ? seconds / step : (seconds - (step - 1L)) / step;
		if (lastPeriod != period) {
			lastPeriod = period;
			if (listener != null && !cancelled)
				listener.onPeriodChanged();
		}
		if (seconds < 0L)
			throw new IllegalArgumentException(StringFormatter.concat("Negative time: ", seconds));
		step = periodConfig.timeStepSeconds;
		long timeToNextPeriod = ((seconds >= 0L ? seconds / step : (seconds - (step - 1L)) / step) + 1L) * step * 1000L - now;
		if (listener != null && !cancelled)
			listener.onTimeToNextPeriod(timeToNextPeriod);

		// Schedule the next run on the next interval boundary within the period.
		long currentMillisAgain = System.currentTimeMillis();
		now = timeCorrection.getTimeCorrectionMinutes() * 60000L + currentMillisAgain;
		seconds = now / 1000L;
		if (seconds < 0L)
			throw new IllegalArgumentException(StringFormatter.concat("Negative time: ", seconds));
		step = periodConfig.timeStepSeconds;
		long sincePeriodStart = now - (seconds >= 0L ? seconds / step : (seconds - (step - 1L)) / step) * periodConfig.timeStepSeconds * 1000L;
		long timeToPeriodMs = intervalMs - sincePeriodStart % intervalMs;
		handler.postDelayed(PeriodicTimeTicker.this, timeToPeriodMs);
	}
}
