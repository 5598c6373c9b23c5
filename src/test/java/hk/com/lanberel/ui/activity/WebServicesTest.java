package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.ui.SecWebViewActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import hk.com.lanberel.TradeServerRule;
import stubs.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start
    private WebServer web;

    @Before
    public void startWeb() throws Exception {
        web = standIns.web;
    }

    /** What the WebView hands its client when the page navigates to url. */
    private static WebResourceRequest navigation(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void photoTakenForAPageUploadIsHandedToThePageAndSentWithItsFields() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SecWebViewReDirectActivity.class)
                .putExtra(SecWebViewReDirectActivity.EXTRA_URL, web.url() + "/account/open");
        SecWebViewReDirectActivity activity = Robolectric.buildActivity(SecWebViewReDirectActivity.class, open).setup().get();
        WebView page = activity.contentWebView;

        // The page's <input type=file>: the app offers the gallery with the camera beside it.
        Uri[][] chosen = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra("output");
        assertEquals("hk.com.lanberel.istar.trade.provider", photo.getAuthority());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(activity.cameraFile.toPath(), jpeg);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(photo, chosen[0][0]);

        HashMap<String, String> fields = new HashMap<>();
        fields.put("token", "T-1");
        fields.put("docType", "HKID");
        String[] reply = new String[1];
        NetworkClient.getInstance().uploadFile(web.url() + "/upload", new Callback() {
            public void onFailure(Call call, IOException e) { reply[0] = "failed"; }
            public void onResponse(Call call, Response response) throws IOException { reply[0] = response.body().string(); }
        }, Files.readAllBytes(activity.cameraFile.toPath()), fields);
        for (int i = 0; i < 100 && reply[0] == null; i++) Thread.sleep(50);
        assertEquals("{\"status\":\"ok\",\"received\":[\"File\",\"docType\",\"token\"]}", reply[0]);
        Map<String, String> got = web.uploads.get(0);
        assertEquals("File.jpg:" + jpeg.length, got.get("File"));
        assertEquals("HKID", got.get("docType"));
    }

    @Test
    public void pdfDownloadedFromAPageOpensInAPdfViewer() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SecWebViewReDirectActivity.class)
                .putExtra(SecWebViewReDirectActivity.EXTRA_URL, web.url() + "/account/open");
        SecWebViewReDirectActivity activity = Robolectric.buildActivity(SecWebViewReDirectActivity.class, open).setup().get();
        // The page's link to a PDF: the WebView hands it to the app's download listener.
        shadowOf(activity.contentWebView).getDownloadListener().onDownloadStart(web.url() + "/doc/statement.pdf",
                "UA", "attachment; filename=statement.pdf", "application/pdf", 8);
        assertEquals(android.view.View.VISIBLE, activity.loadingLayout.getVisibility());

        // The device's download manager fetches the file and announces it.
        android.app.DownloadManager downloads = activity.getSystemService(android.app.DownloadManager.class);
        android.database.Cursor queued = downloads.query(new android.app.DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
        android.app.DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("statement.pdf", shadowOf(request).getTitle().toString());
        java.io.File pdf = new java.io.File(shadowOf(request).getDestination().getPath());
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));

        Intent viewer = null;
        for (int i = 0; i < 100 && viewer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(android.view.View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void rpqPageDoneClosesItAndReportsTheResult() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SecWebViewRPQActivity.class)
                .putExtra(SecWebViewActivity.contentUrlKey, web.url() + "/rpq");
        SecWebViewRPQActivity activity = Robolectric.buildActivity(SecWebViewRPQActivity.class, open).setup().get();
        Intent[] done = new Intent[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { done[0] = intent; }
        }, new IntentFilter("rpq_done_notification"));

        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView,
                navigation(web.url() + "/rpq/done?ayaction=rpqform&RiskLevel=4&InvestmentStrategy=Growth"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        assertNotNull(done[0]);
        assertEquals("4", done[0].getStringExtra("RiskLevel"));
        assertEquals("Growth", done[0].getStringExtra("InvestmentStrategy"));
    }
}
