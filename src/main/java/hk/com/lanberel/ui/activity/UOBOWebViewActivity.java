/*
 * Shows a URL from the launching intent in a WebView and serves the page's file chooser and
 * downloads. onCreate configures the WebView, hides the bottom navigation bar for the terms-of-use
 * PDF and registers a download-complete receiver. It then loads the page and sets the download
 * listener and chrome client. onActivityResult answers the pending file chooser with a picked URI
 * or with the camera photo in cameraFile, and onDestroy removes the receiver.
 */
package hk.com.lanberel.ui.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.handlers.ActionReceiver;
import app.handlers.WebDownloadListener;
import app.handlers.WebChromeHandler;
import app.ui.ImageCaptureHelper;
import util.ReceiverUtils;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;

import java.io.File;
import java.io.IOException;

public class UOBOWebViewActivity extends ExtendedActivity {

    /**
     * These are the same extra key strings as in SecWebViewReDirectActivity, so one caller's
     * intent works for either screen.
     */
    public static final String contentUrlKey = ExtendedApplication.appPackageName + ".CONTENT_URL";
    public static final String contentUrlExtraKey = ExtendedApplication.appPackageName + ".CONTENT_URL_EXTRA";

    public WebView webView;
    /**
     * Pending file-chooser callback; it is answered once in onActivityResult and then cleared.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public File cameraFile;
    public DownloadManager downloadManager;
    public long downloadId;

    public ActionReceiver downloadReceiver;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_uobo_webview;
    }

    @Override
    public final void initViews() {

    }

    @Override
    public final boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with a waiting callback is answered here; other results go to the parent
        // class.
        if (requestCode == 1 && filePathCallback != null) {
            Uri results[] = null;
            if (resultCode == RESULT_OK) {
                // The camera returns no data: it has written the photo to cameraFile.
                if (data != null || cameraFile != null) {

                    // From Gallery
                    String dataString = data != null ? data.getDataString() : null;
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else {

                        // From Camera
                        Uri uri = null;
                        if (cameraFile != null) {
                            uri = ImageCaptureHelper.getFileUri(cameraFile);
                        }


                        // The camera file counts as a result only if it decodes into a bitmap; a
                        // read error is printed and leaves results null.
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            if (bitmap != null) {
                                results = new Uri[]{uri};
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The callback is answered even with null, which tells the WebView that no file was
            // chosen.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.contentWebView);
        UiHelper.configureWebView(webView, this);



        Intent intent = getIntent();
        String contentUrl = getIntent().getStringExtra(contentUrlKey);
        String titleText = getIntent().getStringExtra(contentUrlKey);
        String showHeader = getIntent().getStringExtra(contentUrlExtraKey);


        // The terms-of-use PDF is shown without the bottom navigation bar; any other URL leaves
        // the bar as it is.
        if(getUOBOBottomNavigationBarFragment() != null) {
            if (contentUrl.equals("https://broker.example/client/partner/terms_of_use.pdf")) {
                getUOBOBottomNavigationBarFragment().setVisible(false);
            }
        }


        // The download service and receiver are set up before the page loads, and the receiver
        // stays registered until onDestroy.
        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        downloadReceiver = new ActionReceiver(this, 1);
        ReceiverUtils.registerReceiver(getBaseContext(), downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));



        // Appends a marker to the user agent so the server can tell that the page runs inside the
        // app.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+";EMBEDDED_AOS");
        // Cache and history are cleared so each opening starts fresh, and Back cannot reach pages
        // from an earlier session.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);




        webView.loadUrl(contentUrl);
        webView.setDownloadListener(new WebDownloadListener(this, 3));


        webView.setWebChromeClient(new WebChromeHandler(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }
}
