package intents;

import android.content.IntentFilter;

/**
 * Builds the intent filters the screens register their receivers with.
 */
public final class IntentFilterFactory {

    private IntentFilterFactory() {
    }

    /** A filter matching the one action. */
    public static IntentFilter create(String action) {
        return new IntentFilter(action);
    }
}
