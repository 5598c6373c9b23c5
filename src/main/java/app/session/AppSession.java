package app.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import core.AppContext;
import hk.com.lanberel.manager.LanguageManager;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * State of the authenticator (software token) part of the app: its stored preferences, the
 * registered accounts, the one-time passwords on screen and the progress shown while it works.
 */
public final class AppSession {

    private static final String PREFS_NAME = "lanberel_authenticator";

    public static final String languageKey = "language";
    public static final String passwordKey = "password";
    public static final String disclaimerKey = "disclaimer";
    public static final String uuidKey = "uuid";
    public static final String registrationDataKey = "registrationData";
    public static final String statusKey = "status";
    public static final String modeKey = "mode";
    public static final String accountLabelMapKey = "accountLabelMap";
    public static final String accountInfoMapKey = "accountInfoMap";
    public static final String accountExtraMapKey = "accountExtraMap";
    public static final String accountNameMapKey = "accountNameMap";

    public static HashMap<String, String> accountLabelMap = new HashMap<String, String>();
    public static HashMap<String, String> accountInfoMap = new HashMap<String, String>();
    public static HashMap<String, String> accountExtraMap = new HashMap<String, String>();
    public static HashMap<String, String> accountNameMap = new HashMap<String, String>();

    public static HashMap<String, String> otpCountdownMap = new HashMap<String, String>();
    public static HashMap<String, String> otpCodeMap = new HashMap<String, String>();
    /** The revealed tokens' keys (one list under both names: the show-token timer clears it). */
    public static ArrayList<String> otpTimerList = new ArrayList<String>();
    public static HashMap<String, String> tokenCountdowns = otpCountdownMap;
    public static HashMap<String, String> tokenPins = otpCodeMap;
    public static HashMap<String, Boolean> pinFlags = new HashMap<String, Boolean>();
    public static ArrayList<String> shownTokens = otpTimerList;
    public static HashMap<String, String> brokerLogos = new HashMap<String, String>();
    public static HashMap<String, String> brokerNames = new HashMap<String, String>();

    public static String cryptoKey = "";
    public static String keySuffix = "";
    public static String appSiteId = "";
    /** The token-registration service (its web page's base) and the broker's site: ExtendedApplication.loadSettings. */
    public static String baseUrl = "";
    public static String siteCode = "";
    public static String siteType = "";
    public static boolean isTpin;
    public static String pinMode = "N";
    public static String pendingPassword;
    public static boolean directLoginMode;
    public static String[] registrationChoices = new String[0];
    public static String debugInfo = "";
    public static String lastUrl;
    public static String versionName = "";
    public static Context appContext;
    public static boolean showBrokerName;
    public static boolean isEditMode;
    public static int otpInterval = 30;
    public static boolean sessionExpired;
    public static String settingMode = "";
    public static String[] choiceValues = new String[0];
    public static String[] optionValues = new String[0];
    public static boolean manualChoiceConfirm;
    public static boolean manualOptionConfirm;
    public static boolean exitRequested;

    /** The QR scanner view of the screen shown last. */
    public static ZXingScannerView scannerView;

    private static final AppSession instance = new AppSession();

    public String registrationUrl = "";
    private Object userToBeDelete;
    private ProgressDialog progressDialog;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the application context and loads the registered accounts. */
    public static void initSession(Context context) {
        appContext = context.getApplicationContext();
        try {
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        loadMap(appContext, accountLabelMapKey, accountLabelMap);
        loadMap(appContext, accountInfoMapKey, accountInfoMap);
        loadMap(appContext, accountExtraMapKey, accountExtraMap);
        loadMap(appContext, accountNameMapKey, accountNameMap);
    }

    /** Forgets the one-time passwords and pins on screen. */
    public static void clearSession(Context context) {
        otpCountdownMap.clear();
        otpCodeMap.clear();
        otpTimerList.clear();
        tokenCountdowns.clear();
        tokenPins.clear();
        pinFlags.clear();
        shownTokens.clear();
        pendingPassword = null;
        pinMode = "N";
    }

    /** Runs the task on the main thread after the delay. */
    public static void runDelayed(Runnable task, long delayMillis) {
        AppContext.postDelayed(task, delayMillis);
    }

    /** The application's meta-data value for the key, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The file under the app's files directory, its parent directories created. */
    public static File getRootFileDir(Context context, String relativePath) {
        File file = new File(context.getFilesDir(), relativePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** The stored number; the language (languageKey) defaults to the app's own. */
    public int getIntPreference(Context context, String key) {
        return prefs(context).getInt(key, languageKey.equals(key) ? LanguageManager.INSTANCE.getCurrentAppLanguage() : 0);
    }

    /**
     * The language id (1 English, 2 Big5, 3 GB) the help pages are shown in: the one stored under
     * key, else the app's own language.
     */
    public int getStatus(Context context, String key) {
        return prefs(context).getInt(key, LanguageManager.INSTANCE.getCurrentAppLanguage());
    }

    public String getStringPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void savePreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** Stores the map as a JSON object under the key. */
    public void saveMap(Context context, String key, Map<String, String> map) {
        prefs(context).edit().putString(key, new JSONObject(map).toString()).commit();
    }

    private static void loadMap(Context context, String key, Map<String, String> map) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            map.clear();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, object.getString(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading(Context context) {
        hideLoading(context);
        progressDialog = ProgressDialog.show(context, null, null, true, false);
    }

    public void hideLoading(Context context) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The Base64 text decoded as UTF-8. */
    public String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Gives the device a stored random id the first time. */
    public void setUUID(Context context) {
        if (getStringPref(context, uuidKey).isEmpty()) {
            savePreference(context, uuidKey, UUID.randomUUID().toString());
        }
    }

    /** True when the page answers with HTTP 200; any other answer throws, as a failed connection does (the help dialogs then fall back). */
    public boolean isUrlReachable(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /** Same as isUrlReachable, a failed connection or another answer counting as unreachable. */
    public boolean checkUrl(String url) {
        try {
            return isUrlReachable(url);
        } catch (IOException e) {
            return false;
        }
    }

    /** Mode 1 is the pin list's edit mode. */
    public void applyMode(Activity activity, int mode) {
        isEditMode = mode == 1;
    }

    public void setFingerprintEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("fingerprintEnabled", enabled).commit();
    }

    /** The choice made at set-up: the keypad also accepts a fingerprint. */
    public boolean isFingerprintEnabled(Context context) {
        return prefs(context).getBoolean("fingerprintEnabled", false);
    }

    public void setUserToBeDelete(Object user) {
        this.userToBeDelete = user;
    }

    public Object getUserToBeDelete() {
        return userToBeDelete;
    }
}
