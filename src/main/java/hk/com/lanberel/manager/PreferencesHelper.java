/*
 * Gives the default SharedPreferences of ExtendedApplication.appContext through one INSTANCE; the
 * private constructor allows no other instance.
 */
package hk.com.lanberel.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hk.com.lanberel.ExtendedApplication;

/**
 * Gives the application's default shared preferences.
 */
public final class PreferencesHelper {

    public static final PreferencesHelper INSTANCE = new PreferencesHelper();

    private PreferencesHelper() {
    }

    public SharedPreferences getDefaultSharedPreferences() {
        // Each call asks PreferenceManager again, so nothing is held in this class.
        return PreferenceManager.getDefaultSharedPreferences(ExtendedApplication.appContext);
    }
}
