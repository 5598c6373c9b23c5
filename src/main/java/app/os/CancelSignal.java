package app.os;

import android.os.CancellationSignal;

/**
 * Cancels a running fingerprint authentication. Wraps the framework signal handed to the sensor.
 */
public final class CancelSignal {
    public final CancellationSignal signal = new CancellationSignal();

    public void cancel() {
        signal.cancel();
    }

    public boolean isCanceled() {
        return signal.isCanceled();
    }
}
