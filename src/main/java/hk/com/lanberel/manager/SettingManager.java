package hk.com.lanberel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import hk.com.lanberel.ExtendedApplication;

/**
 * The user's settings, kept in the app's default preferences.
 * Themes: 100 and 101 are the two CN mode themes. Condition trading: 20 means the condition
 * panel is on. Language: 200 plus the app language id (201 English, 202 Traditional, 203 Simplified).
 */
public final class SettingManager {

    public static final SettingManager INSTANCE = new SettingManager();

    public static final String passcodeKey = "passcode";
    public static final String savedLoginsKey = "savedLogins";
    public static final String savedLoginOptionsKey = "savedLoginOptions";
    public static final String OTP_TOKEN_PARTNER = "OTP_TOKEN_PARTNER";
    public static final String OTP_WEB_TOKEN_PARTNER = "OTP_WEB_TOKEN_PARTNER";
    public static final String KEY_CN_IS_FIRST = "KEY_CN_IS_FIRST";

    private static final String KEY_THEME = "themeSetting";
    private static final String KEY_CN_MODE_THEME = "cnModeThemeSetting";
    private static final String KEY_DEFAULT_ORDER_QUANTITY = "defaultOrderQuantity";
    private static final String KEY_CONDITION_TRADE = "conditionTradeSetting";
    private static final String KEY_UP_DOWN_COLOUR = "upDownColourSetting";

    private SettingManager() {
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ExtendedApplication.appContext);
    }

    public int getThemeSetting() {
        return prefs().getInt(KEY_THEME, 100);
    }

    public int getCNModeThemeSetting() {
        return prefs().getInt(KEY_CN_MODE_THEME, 100);
    }

    /** Makes the CN mode theme the current theme. */
    public static void applyCNModeTheme(int theme) {
        INSTANCE.prefs().edit().putInt(KEY_CN_MODE_THEME, theme).putInt(KEY_THEME, theme).commit();
    }

    public int getLanguageSetting() {
        return 200 + LanguageManager.INSTANCE.getCurrentAppLanguage();
    }

    public int getDefaultOrderQuantity() {
        return prefs().getInt(KEY_DEFAULT_ORDER_QUANTITY, 0);
    }

    public int getConditionTradeSetting() {
        return prefs().getInt(KEY_CONDITION_TRADE, 20);
    }

    /** The passcode registered for fingerprint login, "" when there is none. */
    public String getFingerPrintPasscode() {
        return prefs().getString(passcodeKey, "");
    }

    /**
     * Colours of a rise and of a fall, as chosen in the settings (SettingFragment's up/down colour:
     * 0 up in green, 1 up in red); unchosen, red for a rise in CN mode, green elsewhere.
     */
    public int[] getChangeColors(Context context) {
        int green = Color.rgb(0x00, 0x99, 0x33);
        int red = Color.rgb(0xE6, 0x00, 0x12);
        return isUpInRed() ? new int[]{red, green} : new int[]{green, red};
    }

    /** Whether a rise shows in red (up/down colour 1); unchosen, in CN mode. */
    public boolean isUpInRed() {
        return prefs().getInt(KEY_UP_DOWN_COLOUR, ExtendedApplication.cnMode ? 1 : 0) == 1;
    }
}
