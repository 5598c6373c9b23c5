// Stands in for me.dm7.barcodescanner.core.BarcodeScannerView (barcodescanner library, not served
// by any registry): the camera preview frame of a barcode scanner. There is no camera here; the
// view only keeps whether scanning is on. Written from the app's calls.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BarcodeScannerView extends FrameLayout {
    private boolean scanning;

    public BarcodeScannerView(Context context) {
        super(context);
    }

    public BarcodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the camera on and starts looking for codes. */
    public void startScanner() {
        scanning = true;
    }

    /** Looks for the next code after one was delivered. */
    public void resumeScanning() {
        scanning = true;
    }

    /** Turns the camera off. */
    public void stopCamera() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Scanning pauses after each code until resumeScanning. */
    protected void pauseScanning() {
        scanning = false;
    }
}
