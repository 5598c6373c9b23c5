package config;

/**
 * The languages the app can show.
 */
public enum AppLanguage {
    English,
    CHT,
    CHS
}
