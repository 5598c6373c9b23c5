/*
 * Downloads the URL in source into file on a background thread. When the first attempt fails, it
 * posts an ActionRunnable for this task to the main thread after a delay. doInBackground ignores
 * its params and reads the final fields instead. It reports true only when the server answers 200
 * and the whole body has been copied to the file.
 */
package video;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.ActionRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file from {@code source} into {@code file}. The first attempt that fails is tried
 * once more after a short delay; {@code attempt} counts the tries.
 */
public final class DownloadTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Delay in milliseconds before the follow-up runnable is posted, here 3 s.
     */
    public static final long RETRY_DELAY_MS = 3000L;

    public final String source;
    public final File file;
    public final int attempt;

    public DownloadTask(String source, File file, int attempt) {
        this.source = source;
        this.file = file;
        this.attempt = attempt;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 counts as failure, and nothing is written to the file
            // then.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Only a failed task whose attempt is 0 posts the runnable; any other attempt value ends
        // here, whether it succeeded or not.
        if (!ok && attempt == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 24), RETRY_DELAY_MS);
        }
    }
}
