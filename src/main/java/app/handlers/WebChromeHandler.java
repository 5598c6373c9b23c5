/*
 * Serves file chooser requests from the web pages of two activities and, for kind 0, shows the
 * page's load progress in a progress bar. Each chooser request replaces the activity's pending
 * filePathCallback and cameraFile. It then starts a chooser for gallery images, with camera
 * capture added when an intent for it can be built. The stored callback is left for the activity
 * to answer when request code 1 returns.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import app.ui.ImageCaptureHelper;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.activity.UOBOWebViewActivity;

/**
 * Chrome client of the web pages that upload images. A file chooser request opens a chooser for
 * the gallery or the camera; the result comes back to the activity with request code 1. Kind 0
 * is SecWebViewReDirectActivity, which also shows the load progress; kind 1 is
 * UOBOWebViewActivity.
 */
public final class WebChromeHandler extends WebChromeClient {
    public final Activity activity;
    public final int kind;

    public WebChromeHandler(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (kind == 0) {
            SecWebViewReDirectActivity redirectActivity = (SecWebViewReDirectActivity) activity;
            redirectActivity.progressBar.setProgress(newProgress);
            // Example: progress 60 shows the bar at 60; at 100 the bar is hidden.
            redirectActivity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Made before the chooser opens, so the capture intent and the activity share one output
        // file.
        File cameraFile = ImageCaptureHelper.getCaptureImageOutputFile();
        if (kind == 0) {
            SecWebViewReDirectActivity redirectActivity = (SecWebViewReDirectActivity) activity;
            // A request still pending is answered with null, which the WebView takes as cancelled,
            // before the new callback replaces it.
            if (redirectActivity.filePathCallback != null)
                redirectActivity.filePathCallback.onReceiveValue(null);
            redirectActivity.filePathCallback = filePathCallback;
            redirectActivity.cameraFile = cameraFile;
        } else {
            UOBOWebViewActivity uoboActivity = (UOBOWebViewActivity) activity;
            if (uoboActivity.filePathCallback != null)
                uoboActivity.filePathCallback.onReceiveValue(null);
            uoboActivity.filePathCallback = filePathCallback;
            uoboActivity.cameraFile = cameraFile;
        }

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        Intent chooser = Intent.createChooser(galleryIntent, null);
        Intent captureIntent = ImageCaptureHelper.createCaptureIntent(cameraFile);
        // When no capture intent can be built, only the gallery picker is offered.
        if (captureIntent != null)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
        activity.startActivityForResult(chooser, 1);
        // Returning true tells the WebView the request is taken and its callback will be answered
        // later.
        return true;
    }
}
