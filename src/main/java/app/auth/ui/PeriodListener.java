/*
 * Receives period-change events and the milliseconds left until the next period.
 */
package app.auth.ui;

public interface PeriodListener
{
	void onPeriodChanged();
	void onTimeToNextPeriod(long millis);
}
