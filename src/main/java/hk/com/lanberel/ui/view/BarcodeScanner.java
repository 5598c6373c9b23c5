/*
 * Runs a camera preview on this surface and keeps refocusing it. startCamera opens the camera and
 * starts the preview at once if the surface is ready; otherwise surfaceCreated starts it later.
 * Each focus result posts the next focus task after AUTO_FOCUS_INTERVAL_MS. stopCamera, also run
 * when the surface is destroyed, cancels those posts and releases the camera.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.ui.task.TaskRunnable;

/**
 * Camera preview for scanning codes. While the preview runs it keeps the camera focusing: each
 * finished focus schedules the next one a second later (TaskRunnable kind 16).
 */
public class BarcodeScanner extends SurfaceView implements SurfaceHolder.Callback {
    public static final long AUTO_FOCUS_INTERVAL_MS = 1000L;

    public Camera camera;
    public boolean previewing = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera focusedCamera) {
            handler.postDelayed(new TaskRunnable(BarcodeScanner.this, 16), AUTO_FOCUS_INTERVAL_MS);
        }
    };

    public BarcodeScanner(Context context) {
        this(context, null);
    }

    public BarcodeScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void startCamera() {
        // Returns when a camera is already held, so repeated calls open it only once.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
    }

    public void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
            previewing = false;
        }
    }

    public void stopCamera() {
        // Pending focus tasks are removed first, so none fires after the camera is released.
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            // Focus and preview are stopped only if the preview started; release runs either way.
            if (previewing) {
                camera.cancelAutoFocus();
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Restarts the preview only for a camera still held. After surfaceDestroyed the camera has
        // been released, so startCamera must be called again.
        if (camera != null && !previewing) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }
}
