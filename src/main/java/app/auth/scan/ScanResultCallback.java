package app.auth.scan;

import android.view.View;

/** The scanner view whose scanned registration code is sent to the token server (TaskRunnable 14). */
public final class ScanResultCallback {
    public final View scannerView;

    public ScanResultCallback(View scannerView) {
        this.scannerView = scannerView;
    }
}
