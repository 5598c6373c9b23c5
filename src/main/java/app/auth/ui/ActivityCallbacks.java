package app.auth.ui;

import android.content.Intent;

/**
 * Events of the authenticator screens: the accounts are ready, a result intent arrived, the
 * session timed out. Implementations use one of the two name sets, so each has an empty default.
 */
public interface ActivityCallbacks {
    default void onOptionalFeaturesReady() {
        onSuccess();
    }

    default void onSuccess() {
    }

    default void onIntentReady(Intent intent) {
        onResultIntent(intent);
    }

    default void onResultIntent(Intent intent) {
    }

    default void onTimeout() {
        onSessionEnded();
    }

    default void onSessionEnded() {
    }
}
