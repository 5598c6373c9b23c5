/*
 * Keeps the user's chosen UI language in the app's private preferences and turns it into an
 * Android locale plus the language codes that servers expect. Codes 1, 2 and 3 stand for English,
 * zh-TW and zh-CN, and the shared INSTANCE falls back to the configured default when nothing is
 * stored. Both static fields read ExtendedApplication state when the class loads, so the
 * application context and settings must be set before this class is first used.
 */
package hk.com.lanberel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import config.AppConfig;
import config.AppLanguage;
import hk.com.lanberel.ExtendedApplication;

import java.util.Locale;

public final class LanguageManager {

    /**
     * Key under which the language code is stored, in the preferences file named after the
     * package.
     */
    public static final String LANGUAGE_PREF_KEY =	ExtendedApplication.appContext.getPackageName() + ".applang";

    public static final LanguageManager INSTANCE = new LanguageManager();

    /**
     * Default code from app settings. It is used when nothing is stored, and by the mapping
     * methods when the stored code is outside 1 to 3.
     */
    public int currentLanguage;

    public LanguageManager() {
        currentLanguage = ExtendedApplication.appSettings.getDefaultLanguage();
    }

    /**
     * Looks up a string resource named by the lowercased input and reads it from the localized
     * context. Any failure, including a missing name that gives identifier 0, returns the input
     * unchanged.
     */
    public static String getLocalizedString(String defaultString) {
        try {
            int identifier = ExtendedApplication.appContext.getResources().getIdentifier(defaultString.toLowerCase(), "string", ExtendedApplication.appContext.getPackageName());
            defaultString = ExtendedApplication.localizedContext.getString(identifier);
        } catch (Exception e) {
        }
        return defaultString;
    }

    /** The localized text of a string resource name; the name itself when there is none. */
    public static String getText(String key) {
        return getLocalizedString(key);
    }

    /**
     * Sets the JVM default locale, updates the given context's resources in place and records the
     * matching AppLanguage in AppConfig before returning the same context. Codes other than 2 and
     * 3 fall through to English.
     */
    public final Context applyLocale(Context ctx) {
        int language = getCurrentAppLanguage();

        Locale locale = Locale.ENGLISH;
        AppLanguage appLanguage = AppLanguage.English;

        if (language == 1) {
            locale = new Locale("en");
        } else if (language == 2) {
            locale = new Locale("zh", "TW");
            appLanguage = AppLanguage.CHT;
        } else if (language == 3) {
            locale = new Locale("zh", "CN");
            appLanguage = AppLanguage.CHS;
        }

        if (locale == null) {
            return ExtendedApplication.localizedContext;
        }

        Locale.setDefault(locale);

        Resources resources = ctx.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        final AppConfig appConfig = AppConfig.getInstance();
        appConfig.setLanguage(appLanguage);
        return ctx;
    }

    /**
     * Code 1 gives "0", code 3 gives "2", and code 2 or anything else gives "1". A stored code
     * outside 1 to 3 is first replaced by currentLanguage.
     */
    public String getAOSWebLangNum() {
        int language = getCurrentAppLanguage();
        if (language != 1 && language != 2 && language != 3) {
            language = this.currentLanguage;
        }
        switch (language) {
            case 1:
                return "0";
            case 3:
                return "2";
            default:
                return "1";
        }
    }

    /**
     * After the same fallback, maps 3 to "sc", 2 to "tc" and every other code to "en".
     */
    public String getAppLocaleInShort() {
        int language = getCurrentAppLanguage();
        if (language != 1 && language != 2 && language != 3) {
            language = this.currentLanguage;
        }
        switch (language) {
            case 3:
                return "sc";
            case 2:
                return "tc";
            default:
                return "en";
        }
    }

    /**
     * Reads preferences afresh on each call, so it reflects the last setCurrentAppLanguage.
     */
    public int getCurrentAppLanguage() {
        SharedPreferences pref = ExtendedApplication.appContext.getSharedPreferences(ExtendedApplication.appContext.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(LANGUAGE_PREF_KEY, currentLanguage);
    }

    /**
     * Maps 1 to "eng", 3 to "gb", and 2 or any other code to "big5".
     */
    public String getWebserviceLocale() {
        int language = getCurrentAppLanguage();
        if (language != 1 && language != 2 && language != 3) {
            language = this.currentLanguage;
        }
        switch (language) {
            case 1:
                return "eng";
            case 3:
                return "gb";
            default:
                return "big5";
        }
    }

    public String getXMLMessageLanguageKey() {
        return getWebserviceLocale();
    }

    public String getXMLMessageLanguageKeyForRedirection() {
        return getAppLocaleInShort();
    }

    /**
     * commit stores the code synchronously before applyLocale reads it back, so the locale update
     * sees the new value.
     */
    public void setCurrentAppLanguage(int language) {
        SharedPreferences.Editor editor = ExtendedApplication.appContext.getSharedPreferences(ExtendedApplication.appContext.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(LANGUAGE_PREF_KEY, language);
        editor.commit();
        applyLocale(ExtendedApplication.appContext);
    }
}
