package app.handlers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.activity.UOBOWebViewActivity;

/**
 * Download listener of the web pages: the file is handed to the DownloadManager with the page's
 * cookies. Kind 2 (SecWebViewReDirectActivity) shows the loading layout until the download
 * completes; kind 3 (UOBOWebViewActivity) keeps the download id for its completion receiver.
 */
public final class WebDownloadListener implements DownloadListener {
    public final Activity activity;
    public final int kind;

    public WebDownloadListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // the app's own Download folder, which its FileProvider shares (file_paths "downloads") and which needs no storage permission
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        if (kind == 2) {
            SecWebViewReDirectActivity redirectActivity = (SecWebViewReDirectActivity) activity;
            if (redirectActivity.loadingLayout != null)
                redirectActivity.loadingLayout.setVisibility(View.VISIBLE);
        } else if (kind == 3) {
            ((UOBOWebViewActivity) activity).downloadId = id;
        }
    }
}
