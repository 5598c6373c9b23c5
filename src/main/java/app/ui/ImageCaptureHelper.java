/*
 * Prepares camera captures into app storage. getCaptureImageOutputFile names a timestamped JPEG in
 * a Pictures subdirectory, and getAppFile resolves that name under the session root and creates
 * the parent directories. createCaptureIntent then puts the file's content URI into an
 * image-capture intent as the output target.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import core.AppContext;
import app.session.AppSession;
import keys.KeyBuilder;

public abstract class ImageCaptureHelper {
    public static Intent createCaptureIntent(File file) {
        if (file == null) {
            return null;
        }
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the app that receives this intent read access to the content URI passed as
        // output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    public static File getAppFile(String directory, String fileName) {
        String relativePath = KeyBuilder.concat(directory, "/", fileName);
        File file = AppSession.getRootFileDir(AppContext.getGlobalContext(), relativePath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        return file;
    }

    public static Uri getFileUri(File file) {
        if (file == null) {
            return null;
        }
        Context appContext = AppContext.getGlobalContext();
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(appContext, appContext.getApplicationInfo().packageName + ".provider", file);
    }

    public static File getCaptureImageOutputFile() {
        // The name only changes once per second, so two captures within the same second resolve to
        // the same file.
        return getAppFile("Pictures", "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
    }
}
