/*
 * Shows a web page in an embedded WebView, with extras from the launching intent choosing the URL
 * and whether the page is fetched by GET or POST. onCreate finds the views, clears cookies, cache
 * and history, and adjusts the WebView settings. It then loads the page and installs the download,
 * chrome and page clients. A download-complete receiver lives from onCreate to onDestroy. A file
 * chooser opened by the page is answered in onActivityResult through filePathCallback, which falls
 * back to cameraFile when the camera wrote the picture instead of returning data.
 */
package hk.com.lanberel.ui.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fragment.RedirectWebClient;
import app.handlers.WebDownloadListener;
import app.handlers.BlobDownloader;
import app.handlers.CookieFlushCallback;
import app.handlers.WebChromeHandler;
import app.receiver.BroadcastDispatcher;
import app.ui.ImageCaptureHelper;
import util.ReceiverUtils;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class SecWebViewReDirectActivity extends ExtendedActivity {

    /**
     * Listens for finished downloads; it is registered in onCreate and removed in onDestroy, so
     * the two calls must stay paired.
     */
    public final BroadcastDispatcher downloadReceiver = new BroadcastDispatcher(this, 28);

    /**
     * Intent extra keys are prefixed with the application package name; EXTRA_URL is the same
     * string as contentUrlKey, so either name reads the same extra.
     */
    public static final String contentUrlKey = ExtendedApplication.appPackageName + ".CONTENT_URL";
    public static final String contentUrlExtraKey = ExtendedApplication.appPackageName + ".CONTENT_URL_EXTRA";
    public static final String EXTRA_URL = contentUrlKey;
    public ProgressBar progressBar;
    public View loadingLayout;
    public ProgressBar loadingProgressBar;
    public TextView loadingText;
    public WebView contentWebView;
    public RelativeLayout titleLayout;
    public Button backButton;
    /**
     * Pending WebView file-chooser callback; onActivityResult answers it once and then clears it,
     * so a later result is not delivered twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public File cameraFile;  // Store the camera image file
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_webview;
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
        // Only request code 1 with a pending callback is handled here; every other result goes to
        // the parent class.
        if (requestCode == 1 && filePathCallback != null) {

            // results stays null when the user cancels or nothing usable comes back, and the page
            // then receives null, meaning no file was chosen.
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    // Camera: Fallback to stored URI
                    if (cameraFile != null) {
                        Uri cameraUri = ImageCaptureHelper.getFileUri(cameraFile);
                        results = new Uri[]{cameraUri};
                    }
                } else {
                    // Gallery selection or data Intent
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        Uri selectedUri = Uri.parse(dataString);
                        results = new Uri[]{selectedUri};
                    } else if (cameraFile != null) {
                        // Fallback to camera if data is empty
                        Uri cameraUri = ImageCaptureHelper.getFileUri(cameraFile);
                        results = cameraUri != null ? new Uri[]{cameraUri} : null;
                    }
                }
            }
            // WebView expects every file-chooser callback to be answered, null included; setting
            // the field to null afterwards marks the request as finished.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }





    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingLayout = findViewById(R.id.layoutOnLoading);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        contentWebView = (WebView) findViewById(R.id.contentWebView);
        titleLayout = findViewById(R.id.sec_webview_title_layout);
        backButton = findViewById(R.id.sec_webview_backActionButton);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        contentWebView.setBackgroundColor(Color.TRANSPARENT);



        // Replace the VM policy with one built before any detection is enabled
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        // The package named here gets the platform web settings; every other package gets
        // configureWebView with this activity as context.
        if(getPackageName().equals("hk.com.lanberel.posang.trade") ){
            UiHelper.applyPlatformWebSettings(contentWebView);
        }else{

            UiHelper.configureWebView(contentWebView, this);
        }




        // The layout may not contain this button, hence the null check; pressing it just closes
        // this screen.
        if(backButton!=null) {
            backButton.setOnClickListener(view -> {
                finish();
            });
        }

        // Only packages whose name contains this string show the title bar; both remaining
        // branches hide it.
        if(getPackageName().contains("hk.com.lanberel.kdf.trade.de"))
        {
            titleLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            if(ExtendedApplication.debugMode) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
        }

        Intent intent = getIntent();
        // contentUrl must be present in the intent, since it is used below without a null check.
        String contentUrl = getIntent().getStringExtra(contentUrlKey);
        String titleText = getIntent().getStringExtra(contentUrlKey);
        String showHeader = getIntent().getStringExtra(contentUrlExtraKey);

        // Cookies are cleared before anything loads, so the page starts without cookies from
        // earlier sessions; the removal runs asynchronously and reports to CookieFlushCallback.
        CookieManager.getInstance().removeAllCookies(new CookieFlushCallback());

        // Appends markers to the WebView's own user agent so the server can tell that the page is
        // shown inside this app.
        contentWebView.getSettings().setUserAgentString(contentWebView.getSettings().getUserAgentString()+";EMBEDDED_AOS;GDCA_KYC");
        contentWebView.clearCache(true);
        contentWebView.clearHistory();
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setSupportZoom(false);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setAllowContentAccess(true);

        contentWebView.getSettings().setUseWideViewPort(true);
        contentWebView.getSettings().setLoadWithOverviewMode(true);


        // Adds the app language only to statusEnquiry.php pages that do not already carry lang.
        // For example, statusEnquiry.php becomes statusEnquiry.php?lang=N and
        // statusEnquiry.php?a=1 becomes statusEnquiry.php?a=1&lang=N, where N is
        // getAOSWebLangNum().
        if(contentUrl.contains("statusEnquiry.php") && !contentUrl.contains("lang="))
        {
            if(!contentUrl.contains("?"))
            {
                contentUrl += "?lang=" + LanguageManager.INSTANCE.getAOSWebLangNum();
            }
            else
            {
                contentUrl += "&lang=" + LanguageManager.INSTANCE.getAOSWebLangNum();
            }
        }

        // If this bundle is present the page is posted; without it the URL is loaded with a plain
        // GET and handled by RedirectWebClient.
        Bundle extra = intent.getBundleExtra("isShowUrlViewChart");

        if (extra == null){
            contentWebView.loadUrl(contentUrl);
        }else{
            // A missing postData entry falls back to an empty body, so postUrl is still called,
            // with a zero-length byte array.
            String postData = "";

            if (extra.getString("postData") != null){
                postData = extra.getString("postData");
            }

            // Lifts any fixed orientation so the posted page can rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            contentWebView.postUrl(contentUrl, postData.getBytes(StandardCharsets.UTF_8));

        }


        contentWebView.setDownloadListener(new WebDownloadListener(this, 2));
        ReceiverUtils.registerReceiver(getBaseContext(), downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        contentWebView.setWebChromeClient(new WebChromeHandler(this, 0));


        if(extra == null) {
            contentWebView.setWebViewClient(new RedirectWebClient(this, showHeader, 2));
        }else{

            // In POST mode a default WebViewClient keeps navigation inside this WebView, and page
            // scripts can reach blobDownloader under the name AndroidBlobDownloader.
            contentWebView.setWebViewClient(new WebViewClient());

            BlobDownloader blobDownloader = new BlobDownloader();
            blobDownloader.activity = this;
            contentWebView.addJavascriptInterface(blobDownloader, "AndroidBlobDownloader");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }
}
