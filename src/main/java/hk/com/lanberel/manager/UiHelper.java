package hk.com.lanberel.manager;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Calendar;

/**
 * Dialogs, date picking, theme colours and web view settings shared by the screens.
 */
public final class UiHelper {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** The date chosen last on a market-info screen. */
    public static String selectedDate;

    private UiHelper() {
    }

    /** A message with an OK button. */
    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A message from the string resource with an OK button. */
    public static void showMessage(Context context, int messageId) {
        showMessage(context, context.getString(messageId));
    }

    /** The prompt a screen was started with, shown with an OK button. */
    public static void showPrompt(Context context, String message) {
        showMessage(context, message);
    }

    /** Opens the account (portfolio) page of the after-login home, within the app given by its key (package). */
    public static void showAccount(Context context, String appKey) {
        context.sendBroadcast(new Intent("fromQuoteToPortfolio").setPackage(appKey));
    }

    /** A question with OK and Cancel; OK goes to the listener. */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A date picker on today, limited to the days from today plus minOffset to today plus maxOffset. */
    public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, int minOffset, int maxOffset) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        long now = today.getTimeInMillis();
        dialog.getDatePicker().setMinDate(now + minOffset * DAY_MILLIS);
        if (maxOffset >= minOffset) {
            dialog.getDatePicker().setMaxDate(now + maxOffset * DAY_MILLIS);
        }
        dialog.show();
    }

    /** Days from today to the weekday of this week (Calendar.MONDAY = 2 ... Calendar.FRIDAY = 6). */
    public static int getDayOffset(int dayOfWeek) {
        return dayOfWeek - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** The colour the context's theme gives the attribute. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** Settings for the app's own web pages: scripts, storage and fitted width. */
    public static void configureWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUserAgentString(settings.getUserAgentString() + " " + context.getPackageName());
    }

    /** Settings for pages of other sites: scripts and storage only. */
    public static void applyPlatformWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Keeps the date chosen on a market-info screen. */
    public static void select(String date) {
        selectedDate = date;
    }
}
