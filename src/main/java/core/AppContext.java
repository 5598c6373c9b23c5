package core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.Serializable;

import hk.com.lanberel.ExtendedApplication;

/**
 * Application-wide context access, main-thread posting and broadcast intent building.
 */
public final class AppContext {

    private static Handler mainHandler;

    private AppContext() {
    }

    /** The application context. */
    public static Context getGlobalContext() {
        return ExtendedApplication.appContext;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Runs the task on the main thread after the delay. */
    public static void postDelayed(Runnable task, long delayMillis) {
        getMainHandler().postDelayed(task, delayMillis);
    }

    /** Posts the task on the view's queue, or on the main thread when there is no view. */
    public static void post(Runnable task, View view) {
        if (view != null) {
            view.post(task);
        } else {
            getMainHandler().post(task);
        }
    }

    /** An intent for the action carrying one extra. */
    public static Intent buildIntent(String action, String key, Serializable value) {
        return new Intent(action).putExtra(key, value);
    }

    /** An intent for the action carrying two extras. */
    public static Intent buildIntent(String action, String key1, Serializable value1, String key2, Serializable value2) {
        return new Intent(action).putExtra(key1, value1).putExtra(key2, value2);
    }

    /** Hides the soft keyboard shown for the field. */
    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Hook called once the optional features are ready; nothing is optional in this build. */
    public static void getOptionalFeatures() {
    }
}
