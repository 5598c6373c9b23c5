/*
 * Opens a downloaded PDF. On the worker thread it parses the URI and, for a file URI, checks that
 * the file exists. It then posts to the main thread, where it starts the viewer intent and runs
 * the completion task right after. A file path is exposed through the FileProvider authority
 * formed from the package name plus .provider, and any other URI goes to the viewer unchanged.
 */
package androidx.emoji2.text;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.CompletionTask;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Background job for a finished download. Kind 1: the file behind uriString is a PDF; it is
 * checked on the worker thread and then opened in the device's PDF viewer on the main thread,
 * after which task runs.
 */
public final class OpenPdfTask implements Runnable {
    public final String uriString;
    public final Context context;
    public final CompletionTask task;
    public final int kind;

    public OpenPdfTask(String uriString, Context context, CompletionTask task, int kind) {
        this.uriString = uriString;
        this.context = context;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                Uri uri = Uri.parse(uriString);
                final File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
                // A missing file ends the job with a log line only: task never runs, so the page's
                // download notice stays up.
                if (file != null && !file.isFile()) {
                    Log.w("PdfViewer", "downloaded file missing: " + file);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    openPdf(file);
                    // task runs after startActivity whether or not a viewer was found.
                    task.run();
                });
                return;
            }
            default:
                return;
        }
    }

    private void openPdf(File file) {
        Uri contentUri;
        try {
            contentUri = file != null
                    ? FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".provider", file)
                    : Uri.parse(uriString);
        } catch (IllegalArgumentException e) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; the raw URI is used instead.
            contentUri = Uri.parse(uriString);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/pdf");
        // NEW_TASK allows starting from a context that may not be an activity, and the read grant
        // lets the viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PdfViewer", "no PDF viewer for " + contentUri);
        }
    }
}
