package hk.com.lanberel.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app's default preferences.
 */
public final class ActivityHolder {

    public static final ActivityHolder INSTANCE = new ActivityHolder();

    private ActivityHolder() {
    }

    public SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ExtendedApplication.appContext);
    }
}
