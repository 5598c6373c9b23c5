package hk.com.lanberel;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import app.auth.ui.LoginFragment;
import app.session.AppSession;
import app.receiver.BroadcastDispatcher;

import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import util.ReceiverUtils;

/**
 * The application class. It holds the process-wide state the screens read statically: the
 * application instance, the localized and themed contexts, the activity tracker, the settings and
 * the feature flags. Server addresses are built from appSettings.serverUrl.
 */
public class ExtendedApplication extends Application {

    public static ExtendedApplication appContext;
    public static Context localizedContext;
    public static Context themedContext;
    public static Activity currentActivity;
    public static String appPackageName;

    public static final ActivityTracker activityTracker = new ActivityTracker();
    public static final LoginHandler loginHandler = new LoginHandler();
    public static final UiController uiController = new UiController();
    public static AppSettings appSettings = new AppSettings();

    // feature flags
    public static boolean debugMode = false;
    public static boolean cnMode = false;
    public static boolean rootCheckEnabled = true;
    public static boolean hideInRecents = true;
    public static boolean tradeEnabled = true;
    public static boolean featureFlag = false;
    public static boolean featureEnabled = false;
    public static boolean portfolioStreamingPrices = false;
    public static boolean customBranding = false;
    public static boolean multiLevelQuote = false;
    public static boolean multiExchangeQuotes = false;
    public static boolean useQuoteSpreadTable = false;
    public static boolean tickLadderEnabled = false;
    public static boolean conditionalOrderEnabled = true;
    public static boolean selectAllByDefault = false;
    public static boolean localizedQuoteNameEnabled = true;
    public static boolean altLayoutMode = false;
    public static boolean skipClientSelection = false;
    public static boolean suppressDialogs = false;
    public static boolean isTablet = false;
    public static final boolean SHOW_SSE_MARKETCAP = false;
    public static final boolean USE_NEW_CHART_EDITION = true;

    // markets; defaultProducts follows the order of marketCodes
    public static String[] marketCodes = {"SHA", "HKEX", "US"};
    public static String[] enabledExchangeCodes = {};
    public static String[] lotSizeExemptMarkets = {"US"};
    public static ArrayList<Object> defaultProducts = new ArrayList<Object>();
    public static int currentMarketIndex = 0;
    public static int firstMarketQueryTab = 0;
    public static int secondMarketQueryTab = 0;
    public static int thirdMarketQueryTab = 0;

    // saved logins and token partners, kept in the default preferences as JSON
    public static HashMap<String, String> savedLogins = new HashMap<String, String>();
    public static HashMap<String, String> savedLoginOptions = new HashMap<String, String>();
    public static HashMap<String, String> tokenPartners = new HashMap<String, String>();
    public static HashMap<String, String> webTokenPartners = new HashMap<String, String>();
    public static boolean pendingWebTokenPartner = false;

    public static String passcodeKey;
    public static String siteType = "";

    // server addresses
    public static String settingUrl;
    public static String tokenServiceUrl;
    public static String passcodeRegistrationUrl;
    public static String helpUrlEng;
    public static String helpUrlBig5;
    public static String helpUrlGb;
    public static String chartUrlFormat;
    public static String secWebViewUrl;
    public static String ORDER_TYPE_HELP_URL;
    public static String CONDITION_HELP_URL;
    public static String TRIGGER_PRICE_HELP_URL;
    public static String STOP_LIMIT_PRICE_HELP_URL;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appPackageName = getPackageName();
        passcodeKey = SettingManager.passcodeKey; // where the registration saves the passcode

        SharedPreferences prefs = PreferencesHelper.INSTANCE.getDefaultSharedPreferences();
        loadSettings();

        cnMode = "Y".equals(prefs.getString(SettingManager.KEY_CN_IS_FIRST, "N"));
        loadMap(prefs, SettingManager.savedLoginsKey, savedLogins);
        loadMap(prefs, SettingManager.savedLoginOptionsKey, savedLoginOptions);
        loadMap(prefs, SettingManager.OTP_TOKEN_PARTNER, tokenPartners);
        loadMap(prefs, SettingManager.OTP_WEB_TOKEN_PARTNER, webTokenPartners);
        // a token registered from the passcode set-up is kept as the account's partner token (kind 14)
        ReceiverUtils.registerReceiver(this, new BroadcastDispatcher(LoginFragment.getInstance(), 14),
                new IntentFilter("sendToLoginPage"));

        registerActivityLifecycleCallbacks(activityTracker);
        refreshContexts();
    }

    /**
     * Reads the server addresses from the settings, as each screen opens (ActivityTracker): the web
     * server (the saved address, else the setting web.server.url), the token-registration service
     * (token.registration.url, where the passcode registration goes too, for the broker's site
     * trade.site.id) and the market-data service (market.server.host).
     */
    public static void loadSettings() {
        appSettings = AppSettings.load(PreferencesHelper.INSTANCE.getDefaultSharedPreferences());
        String base = appSettings.serverUrl;
        AppSession.baseUrl = System.getProperty("token.registration.url", "http://127.0.0.1:8092/");
        AppSession.siteCode = System.getProperty("trade.site.id", "SampleBroker");
        config.AppConfig.serverHost = System.getProperty("market.server.host", "127.0.0.1:8091");
        settingUrl = base + "/file/setting.json";
        tokenServiceUrl = base + "/mts.web/token";
        passcodeRegistrationUrl = AppSession.baseUrl + "SoftwareTokenRegistrationWebView.aspx?site=" + AppSession.siteCode + "&lang=";
        helpUrlEng = base + "/help?lang=eng";
        helpUrlBig5 = base + "/help?lang=big5";
        helpUrlGb = base + "/help?lang=gb";
        chartUrlFormat = base + "/chart?code=%s&market=%s&type=%d&width=%d&height=%d&realtime=%d";
        // SecWebViewActivity adds the language key to the address it opens
        secWebViewUrl = base + "/help/trade?lang=";
        ORDER_TYPE_HELP_URL = base + "/help/order_type?lang=";
        CONDITION_HELP_URL = base + "/help/condition?lang=";
        TRIGGER_PRICE_HELP_URL = base + "/help/trigger_price?lang=";
        STOP_LIMIT_PRICE_HELP_URL = base + "/help/stop_limit_price?lang=";
    }

    private static void loadMap(SharedPreferences prefs, String key, HashMap<String, String> into) {
        String json = prefs.getString(key, null);
        if (json != null) {
            HashMap<String, String> stored = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
            if (stored != null)
                into.putAll(stored);
        }
    }

    /**
     * Rebuilds the localized context from the saved language and the themed context from the
     * active theme.
     */
    public void refreshContexts() {
        localizedContext = LanguageManager.INSTANCE.applyLocale(this);
        themedContext = new ContextThemeWrapper(localizedContext, ColorManager.INSTANCE.getActiveAndroidTheme());
    }

    /** Runs r on the main thread after ms milliseconds. */
    public void postDelayed(Runnable r, long ms) {
        mainHandler.postDelayed(r, ms);
    }

    public String getGreyMarketUrl() {
        return appSettings.serverUrl + "/greymarket?lang=" + LanguageManager.INSTANCE.getAppLocaleInShort();
    }

    public static String getDisclaimerURL() {
        return appSettings.serverUrl + "/disclaimer?lang=" + LanguageManager.INSTANCE.getAppLocaleInShort();
    }

    public static String getSoftwareTokenAESKey() {
        return appSettings.softwareTokenKey;
    }

    public static String getAppKey() {
        return appPackageName;
    }

    /** The activity a fragment is attached to. */
    public static Activity contextOf(Fragment fragment) {
        return fragment.getActivity();
    }

    /** Settings read at start-up from the default preferences. */
    public static final class AppSettings {
        public static final String SERVER_URL_KEY = "server_url";
        public static final String ENVIRONMENT_KEY = "environment";
        public static final String TOKEN_KEY_KEY = "software_token_key";

        /** 0 ST, 1 UAT, 2 production, 3 QA. */
        public int environment = 2;
        public boolean autoReloadEnabled = true;
        public boolean bidAskExtendEnabled = false;
        public String serverUrl = System.getProperty("web.server.url", "http://127.0.0.1:8080");
        public String softwareTokenKey = "0123456789abcdef";

        public static AppSettings load(SharedPreferences prefs) {
            AppSettings settings = new AppSettings();
            settings.serverUrl = prefs.getString(SERVER_URL_KEY, settings.serverUrl);
            settings.environment = prefs.getInt(ENVIRONMENT_KEY, settings.environment);
            settings.softwareTokenKey = prefs.getString(TOKEN_KEY_KEY, settings.softwareTokenKey);
            return settings;
        }

        /** 1 English, 2 traditional Chinese, 3 simplified Chinese. */
        public int getDefaultLanguage() {
            return 1;
        }
    }

    /**
     * Knows the activity on top: ExtendedActivity registers itself in onCreate and unregisters in
     * onPause. currentActivity follows the resumed activity.
     */
    public static final class ActivityTracker implements ActivityLifecycleCallbacks {
        private Activity topActivity;
        /** The language, theme and colours each screen was built with (see look()). */
        private final WeakHashMap<Activity, String> looks = new WeakHashMap<Activity, String>();

        private static String look() {
            return LanguageManager.INSTANCE.getCurrentAppLanguage() + "/" + ColorManager.INSTANCE.getActiveAndroidTheme()
                    + "/" + SettingManager.INSTANCE.isUpInRed();
        }

        public void setTopActivityContext(Activity activity) {
            topActivity = activity;
            currentActivity = activity;
        }

        public void unRegisterContext() {
            topActivity = null;
        }

        public boolean isLive(Activity activity) {
            return activity == topActivity && !activity.isFinishing();
        }

        /** A screen built before a language, theme or colour change (made on a screen above it) is rebuilt. */
        @Override
        public void onActivityResumed(final Activity activity) {
            currentActivity = activity;
            String built = looks.get(activity);
            if (built != null && !built.equals(look())) {
                looks.remove(activity);
                new Handler(Looper.getMainLooper()).post(activity::recreate);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity)
                currentActivity = null;
            if (topActivity == activity)
                topActivity = null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            loadSettings();
            looks.put(activity, look());
        }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    }

    /** Opens the login page; routeTo, when given, is the screen to go to after login. */
    public static final class LoginHandler {
        public void requestLogin(Class<?> routeTo) {
            Context from = currentActivity != null ? currentActivity : appContext;
            Intent intent = new Intent(from, BeforeLoginMainActivity.class);
            intent.putExtra(BeforeLoginMainActivity.EXTRA_PAGE, BeforeLoginMainActivity.PAGE_LOGIN);
            if (routeTo != null)
                intent.putExtra("routeTo", routeTo);
            if (currentActivity == null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
    }

    /** Rebuilds the UI after a language, theme or mode change. */
    public static final class UiController {
        public void reload() {
            appContext.refreshContexts();
            if (currentActivity != null)
                currentActivity.recreate();
        }
    }
}
