/*
 * Takes a data URL and MIME type from page JavaScript, writes the decoded bytes to a new file in
 * the activity's app-specific Downloads folder, and opens that file with an ACTION_VIEW intent.
 * The activity field must be set before the page calls in.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.ui.ImageCaptureHelper;

/**
 * JavaScript interface "AndroidBlobDownloader": the page passes a blob as a base64 data URL, the
 * file is saved in the app's download folder and opened.
 */
public final class BlobDownloader {
    public Activity activity;

    @JavascriptInterface
    public void getBase64FromBlobData(String dataUrl, String mimeType) throws IOException {
        // Everything after the first comma is the base64 payload, as in
        // "data:text/plain;base64,<payload>"; without a comma indexOf gives -1 and the whole
        // string is decoded.
        String base64 = dataUrl.substring(dataUrl.indexOf(',') + 1);
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "download_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ImageCaptureHelper.getFileUri(file), mimeType);
        // The read grant lets the viewing app open the file URI from getFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
