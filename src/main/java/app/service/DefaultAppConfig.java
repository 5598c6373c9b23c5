/*
 * AppConfig that returns fixed values and keeps no state. Every boolean check returns false except
 * isValidCode, which accepts any code. The login URL and both auth codes are empty strings, while
 * the other string and map results are null. The layout id is 0, and the setters, storage methods
 * and callbacks do nothing. Callers using it must cope with null results.
 */
package app.service;

import android.app.Fragment;

import hk.lanberel.ketradepro.marketinfo.models.News;

import java.util.HashMap;

import app.market.NewsFragment;

public final class DefaultAppConfig implements AppConfig {

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getLoginUrl() {
        return "";
    }

    @Override
    public boolean isNetworkAvailable() {
        // Reports no network regardless of the device's actual connectivity.
        return false;
    }

    @Override
    public String getLastError() {
        return null;
    }

    @Override
    public String getLanberelWebServiceAuthCode() {
        return "";
    }

    @Override
    public String getNVQuoteWebServiceAuthCode() {
        return "";
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean isValidCode(String stock) { return true; }

    @Override
    public boolean hasPermission(String market) { return false; }

    @Override
    public int getOrderLayoutID() {
        return 0;
    }

    @Override
    public String buildQueryString(HashMap fields) {
        // Returns null rather than an empty string; string concatenation with it yields the text
        // "null".
        return null;
    }

    @Override
    public String encodeParams(HashMap params) {
        return null;
    }

    @Override
    public String buildSignature(HashMap fields) {
        return null;
    }

    @Override
    public void setAuthToken(String authToken) {

    }

    @Override
    public void setSessionCookie(String cookie) {

    }

    @Override
    public String formatMessage(HashMap payload) {
        return null;
    }

    @Override
    public boolean checkFields(String[] requiredFields) {
        // Reports false for any array, including an empty one.
        return false;
    }

    @Override
    public void setOrderInputLayoutID(int layoutID) {

    }

    @Override
    public void saveToken(String token) {

    }

    @Override
    public void saveCredentials(String userId, String token, String defaultAccount, String authReason) {

    }

    @Override
    public void clearSession() {

    }

    @Override
    public void showFragment(Fragment fragment, String title, String tag, int container) {

    }

    @Override
    public void openFragment(Fragment fragment, String title, String tag, int container) {

    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public HashMap parseResponse(String result) {
        // Returns null rather than an empty map.
        return null;
    }

    @Override
    public void onNewsLoaded(NewsFragment fragment, News response) {

    }

    @Override
    public boolean isSupported(String featureCode) {
        // Reports every feature code as unsupported.
        return false;
    }

    @Override
    public String buildErrorMessage(HashMap data) {
        return null;
    }
}
