package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receiver registration that works the same before and after API 33.
 */
public final class ReceiverUtils {

    private ReceiverUtils() {
    }

    /**
     * Registers the receiver as exported, the behaviour every receiver had before API 33 (the
     * download manager's completion broadcast comes from another process).
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }
}
