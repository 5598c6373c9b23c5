package config;

import hk.com.lanberel.manager.AppInfo;

/**
 * App-wide settings: the market-data server, feature switches and the display language.
 */
public final class AppConfig {

    /** Host (and port) of the market-data service, from the setting market.server.host: ExtendedApplication.loadSettings. */
    public static String serverHost = "127.0.0.1:8091";

    private static final AppConfig instance = new AppConfig();

    /** The market-info centre has no industry page (CenterTab.Industry), so its menu item is hidden. */
    public boolean hideIndustryTab = true;
    private boolean phillipLogic;
    private boolean autoCompleteSearch;
    private AppLanguage language = AppLanguage.English;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isPhillip_logic() {
        return phillipLogic;
    }

    public boolean getAutoCompleteSearch() {
        return autoCompleteSearch;
    }

    /** The device id sent to the market-data service. */
    public String getDevice_id() {
        return AppInfo.getUniqueId();
    }

    public void setLanguage(AppLanguage language) {
        this.language = language;
    }
}
