package pdf;

import android.util.Log;

import core.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pieces for showing downloaded PDFs: the background thread that prepares them and a
 * log of the failures, kept in the app's files directory so it survives the session.
 */
public final class PdfViewer {
    public static final String LOG_FILE = "pdf_viewer.log";

    /** One worker thread for the PDF jobs, started the first time it is asked for. */
    public static final LazyExecutor executor = new LazyExecutor();

    public static void log(String msg) {
        Log.e("PdfViewer", msg);
        File file = new File(AppContext.getGlobalContext().getFilesDir(), LOG_FILE);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(msg);
        } catch (IOException e) {
            Log.e("PdfViewer", "cannot write " + file, e);
        }
    }

    public static final class LazyExecutor {
        private ExecutorService value;

        public synchronized ExecutorService getValue() {
            if (value == null) {
                value = Executors.newSingleThreadExecutor();
            }
            return value;
        }
    }
}
