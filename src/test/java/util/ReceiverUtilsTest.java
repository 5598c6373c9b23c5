/*
 * Checks that ReceiverUtils.registerReceiver registers a receiver with the RECEIVER_EXPORTED flag,
 * and that the receiver then gets broadcasts the app itself sends.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReceiverUtilsTest {

    @Test
    public void receiversAreRegisteredExportedOnApi33AndLaterAndGetTheAppsBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("AYStockCode"));
            }
        };
        ReceiverUtils.registerReceiver(app, receiver, new IntentFilter("AYQuoteReload"));

        // Index 0 is the receiver just registered, since the test registers no other.
        ShadowApplication.Wrapper registered = shadowOf(app).getRegisteredReceivers().get(0);
        assertTrue((registered.flags & Context.RECEIVER_EXPORTED) != 0);
        app.sendBroadcast(new Intent("AYQuoteReload").putExtra("AYStockCode", "00700"));
        // Delivery goes through the main looper, so only after idling has the receiver run and the
        // list holds 00700.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("00700"), received);
    }
}
