// Stands in for me.dm7.barcodescanner.zxing.ZXingScannerView (barcodescanner library, not served
// by any registry): a scanner view that hands each decoded code to its ResultHandler as a ZXing
// Result. The stand-in has no camera; scanned() is its camera input. Written from the app's calls.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.core.BarcodeScannerView;

public class ZXingScannerView extends BarcodeScannerView {
    /** Receives the codes the scanner reads. */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * A QR code with this text came into view. While scanning, the handler gets it once and
     * scanning pauses, as after every read, until resumeScanning.
     */
    public void scanned(String text) {
        if (!isScanning() || resultHandler == null) {
            return;
        }
        ResultHandler handler = resultHandler;
        pauseScanning();
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }
}
