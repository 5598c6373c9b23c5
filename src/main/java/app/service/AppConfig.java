/*
 * Contract for app-wide configuration and helpers that callers reach through one interface. It
 * covers debug and test flags, permission, feature and stock-code checks, web-service auth codes,
 * storage of session, token and credentials, building query, signature and message strings from
 * raw parameter maps, parsing responses into maps, showing fragments in a container, and a
 * callback for loaded news. The maps are raw HashMaps, so key and value types are not fixed here.
 */
package app.service;

import android.app.Fragment;

import hk.lanberel.ketradepro.marketinfo.models.News;

import java.util.HashMap;

import app.market.NewsFragment;

public interface AppConfig {

    boolean isDebug();

    boolean hasPermission(String feature);

    String getLastError();

    String getLanberelWebServiceAuthCode();

    String getNVQuoteWebServiceAuthCode();

    boolean isSupported(String feature);

    String getUserId();

    boolean isValidCode(String stock);

    boolean isNetworkAvailable();

    void setAuthToken(String authToken);

    void setSessionCookie(String cookie);

    void setOrderInputLayoutID(int layoutID);

    String encodeParams(HashMap params);

    String buildSignature(HashMap params);

    String buildQueryString(HashMap params);

    String formatMessage(HashMap payload);

    boolean checkFields(String[] requiredFields);

    int getOrderLayoutID();

    String getLoginUrl();

    String buildErrorMessage(HashMap data);

    void saveToken(String token);

    void clearSession();
    /**
     * Arguments are passed in the order user id, token, default account, auth reason.
     */
    void saveCredentials(String userId, String token, String defaultAccount, String authReason);

    void showFragment(Fragment fragment, String title, String tag, int container);

    void openFragment(Fragment fragment, String title, String tag, int container);

    boolean isTestMode();

    /**
     * Returns a raw map; DefaultAppConfig returns null here, so callers must handle a null result.
     */
    HashMap parseResponse(String result);

    void onNewsLoaded(NewsFragment fragment, News response);

}
