package app.auth.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * TimeCorrectionPrefs:
 * Provides access to time correction preferences that automatically updates if preferences are changed.
 * Minimizes data read operations from storage.
 */
public final class TimeCorrectionPrefs implements SharedPreferences.OnSharedPreferenceChangeListener {
	public final SharedPreferences prefs;
	public Integer cachedMinutes;
	
	/** Guards the cached time correction. */
	public final Object lock = new Object();
	
	/**
	 * Constructor.
	 *
	 * @param context Context to open preferences in.
	 */
	public TimeCorrectionPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Get current time correction.
	 *
	 * @return Time correction in minutes which can be added to system time to get correct time.
	 */
	public int getTimeCorrectionMinutes() {
		synchronized (lock) {
			if (cachedMinutes == null) {
				// The value may also be stored as a string
				try {
					cachedMinutes = prefs.getInt("timeCorrectionMinutes", 0);
				} catch (ClassCastException e) {
					final String time = prefs.getString("timeCorrectionMinutes", "0");
					cachedMinutes = Integer.valueOf(time);
				}
			}
			return cachedMinutes;
		}
	}
	
	/**
	 * Invalidate internal cache of time correction between server and device.
	 * @param sharedPreferences Preferences we listen to.
	 * @param key Key that was changed.
	 */
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key == null || key.equals("timeCorrectionMinutes")) {
			cachedMinutes = null;
		}
	}
	
	/**
	 * Set time correction manually.
	 *
	 * @param minutes Minutes to correct time by.
	 */
	public void setTimeCorrectionMinutes(int minutes) {
		synchronized (lock) {
			prefs.edit().putInt("timeCorrectionMinutes", minutes).commit();
			cachedMinutes = null;
		}
	}
}
