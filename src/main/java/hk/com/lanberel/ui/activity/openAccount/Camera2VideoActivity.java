/*
 * Builds its view tree in code. It opens a camera once the preview texture exists, and on the
 * first tap it prepares an MP4 MediaRecorder and a capture session that streams the camera to both
 * the preview and the recorder. camera, session and recorder are shared fields set from Camera2
 * callbacks, so startRecording needs onOpened to have set camera, and stopRecording needs the
 * session and recorder to exist. Stopping, by tap or by pausing mid-recording, returns the file as
 * the result data and finishes.
 */
package hk.com.lanberel.ui.activity.openAccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import app.dispatch.ActionRunnable;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import video.VideoRecordHolder;

/**
 * Records the identity video for account opening with the front camera (Camera2 preview plus a
 * MediaRecorder surface) and returns the file's location to the caller. The record button starts
 * the capture session; once it is configured, ActionRunnable 22 starts the recorder. A second tap
 * stops and returns the video.
 */
public class Camera2VideoActivity extends ExtendedActivity {

    /**
     * Both the recorder's video size and the preview buffer use these, so the two surfaces in the
     * session share one 1280x720 resolution.
     */
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    public TextureView previewView;
    public Button recordButton;
    public boolean isRecording;
    public MediaRecorder recorder;
    public CameraDevice camera;
    public CameraCaptureSession session;
    public File videoFile;

    @Override
    public int getLayoutResourceId() {
        // No layout resource is used; initViews builds the tree and calls setContentView itself.
        return 0;
    }

    @Override
    public void initViews() {
        FrameLayout root = new FrameLayout(this);
        previewView = new TextureView(this);
        root.addView(previewView);
        recordButton = new Button(this);
        recordButton.setText(R.string.start_record);
        root.addView(recordButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While camera is still null, whether not yet opened or already lost, a tap does
                // nothing, because createCaptureSession needs the device.
                if (isRecording) {
                    stopRecording();
                } else if (camera != null) {
                    startRecording();
                }
            }
        });
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The camera is opened only once the texture exists, because startRecording later
                // reads this SurfaceTexture to make the preview surface.
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /** Opens the front camera (the first camera when the device reports none facing front). */
    public void openCamera() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // The code starts with the first listed camera and replaces it with the first one
            // whose LENS_FACING is front. The boxed Integer is null-checked before it is unboxed
            // for the comparison.
            String cameraId = manager.getCameraIdList()[0];
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(android.hardware.camera2.CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            // A null handler delivers these callbacks on the calling thread's looper, which here
            // is the UI thread.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    camera = device;
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    // An error ends the screen without setResult, so the caller sees
                    // RESULT_CANCELED.
                    device.close();
                    camera = null;
                    finish();
                }
            }, null);
        } catch (CameraAccessException | SecurityException e) {
            // SecurityException covers a missing camera permission. Either failure closes the
            // screen with no result.
            e.printStackTrace();
            finish();
        }
    }

    /** Prepares the recorder and opens a session that feeds both the preview and the recorder. */
    public void startRecording() {
        try {
            // The file name is fixed inside the app's external files directory, so each recording
            // overwrites the previous one.
            videoFile = new File(getExternalFilesDir(null), "identity_video.mp4");
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then file, encoder
            // settings and size, then prepare. A different order throws IllegalStateException.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            // 4,000,000 bits per second is 500,000 bytes per second, so a 60-second clip is
            // roughly 30 MB.
            recorder.setVideoEncodingBitRate(4000000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.prepare();

            SurfaceTexture texture = previewView.getSurfaceTexture();
            // Sizing the texture buffer to the video size keeps the preview surface at the
            // recorder's resolution.
            texture.setDefaultBufferSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            final Surface previewSurface = new Surface(texture);
            // getSurface is valid only after prepare, which is why the recorder is prepared before
            // the session is created.
            final Surface recorderSurface = recorder.getSurface();
            // Both surfaces must be listed here, because a capture request may target only
            // surfaces the session was configured with.
            camera.createCaptureSession(Arrays.asList(previewSurface, recorderSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    try {
                        CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        builder.addTarget(previewSurface);
                        builder.addTarget(recorderSurface);
                        // The repeating request keeps frames flowing to both targets until the
                        // session is closed. The null callback and handler mean no per-frame
                        // results are reported.
                        session.setRepeatingRequest(builder.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The recorder start is posted to the UI thread. If setRepeatingRequest threw,
                    // the early return above skips this step and the recorder is never started.
                    runOnUiThread(new ActionRunnable(new VideoRecordHolder(Camera2VideoActivity.this), 22));
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    // Without a session nothing can be recorded, so the screen closes with no
                    // result.
                    finish();
                }
            }, null);
        } catch (IOException | CameraAccessException e) {
            e.printStackTrace();
            finish();
        }
    }

    /** Stops the recording and returns the video's location. */
    public void stopRecording() {
        isRecording = false;
        // Closing the session first stops frames reaching the recorder surface before stop.
        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
        session.close();
        recorder.stop();
        recorder.release();
        recorder = null;
        // The caller reads a file Uri for videoFile from the returned Intent's data.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(videoFile)));
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording in progress is finished and returned, not left running, when the screen
        // leaves the foreground.
        if (isRecording) {
            stopRecording();
        }
        if (camera != null) {
            // The camera is closed on every pause, so the device is free while this screen is
            // hidden.
            camera.close();
            camera = null;
        }
    }
}
