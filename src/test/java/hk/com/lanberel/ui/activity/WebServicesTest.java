/*
 * Drives the app's web-page screens under Robolectric against the rule's local web server and
 * checks what leaves the WebView: the file chooser and camera photo, an upload with form fields,
 * PDF downloads through the download manager into a viewer, and pages whose links close the screen
 * or broadcast a result. Most tests reach their screen through fromDrawer, which logs in with the
 * shared BaseFormFragmentTest helpers, taps an after-login drawer row and builds the activity it
 * started. linkOf fetches a served page and resolves its link, which a test then hands to the
 * screen's WebViewClient as if the page had navigated there.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

import app.drawer.LeftDrawerAdapter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;
import hk.com.lanberel.ui.activity.openAccount.NotificateActivtiy;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import stubs.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start
    private WebServer web;

    @Before
    public void startWeb() throws Exception {
        // Cached from the rule after it has started, so tests can build URLs with web.url() and
        // read web.uploads.
        web = standIns.web;
    }

    /** What the WebView hands its client when the page navigates to url. */
    private static WebResourceRequest navigation(String url) {
        // Anonymous request shaped like a user tapping a link in the top frame: main frame, no
        // redirect, with a gesture, GET, no headers; only getUrl varies with the argument.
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
        // The URL extra tells SecWebViewReDirectActivity which page to load; it points at the web
        // server's account-opening page.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SecWebViewReDirectActivity.class)
                .putExtra(SecWebViewReDirectActivity.EXTRA_URL, web.url() + "/account/open");
        SecWebViewReDirectActivity activity = Robolectric.buildActivity(SecWebViewReDirectActivity.class, open).setup().get();
        WebView page = activity.contentWebView;

        // The page's <input type=file>: the app offers the gallery with the camera beside it.
        Uri[][] chosen = new Uri[1][];
        // The chooser is invoked as the page would; the ValueCallback stores whatever Uri array
        // the app returns into the one-slot holder, since a lambda can only write to an
        // effectively final array. The null parameters mean no accept types are given.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The first of the chooser's extra intents is the camera capture; its "output" extra is
        // where the camera must write, and it must be a content URI from the app's file provider
        // rather than a raw file path.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra("output");
        assertEquals("hk.com.lanberel.istar.trade.provider", photo.getAuthority());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Seven bytes are written to the file behind that URI before the result comes back, so the
        // later upload reads real content and its recorded size can be checked as 7.
        Files.write(activity.cameraFile.toPath(), jpeg);
        // RESULT_OK with null data is what a camera returns when it wrote to the output URI; the
        // app must then hand the page the URI it prepared itself, which the next assertion checks.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(photo, chosen[0][0]);

        HashMap<String, String> fields = new HashMap<>();
        fields.put("token", "T-1");
        fields.put("docType", "HKID");
        String[] reply = new String[1];
        // uploadFile runs its callback on OkHttp's thread, so the reply is captured into a holder
        // and polled for.
        NetworkClient.getInstance().uploadFile(web.url() + "/upload", new Callback() {
            public void onFailure(Call call, IOException e) { reply[0] = "failed"; }
            public void onResponse(Call call, Response response) throws IOException { reply[0] = response.body().string(); }
        }, Files.readAllBytes(activity.cameraFile.toPath()), fields);
        // Polls at most 100 times at 50 ms, about five seconds, leaving reply null on timeout so
        // the assertion fails instead of hanging.
        for (int i = 0; i < 100 && reply[0] == null; i++) Thread.sleep(50);
        // The server echoes the names of the multipart parts it received, so this checks the file
        // part and both form fields arrived together.
        assertEquals("{\"status\":\"ok\",\"received\":[\"File\",\"docType\",\"token\"]}", reply[0]);
        Map<String, String> got = web.uploads.get(0);
        // The server records the file part as name:length; for the seven bytes written above that
        // is "File.jpg:7".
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
        // Starting a download shows the loading overlay, which must stay up until the completion
        // broadcast arrives.
        assertEquals(android.view.View.VISIBLE, activity.loadingLayout.getVisibility());

        // The device's download manager fetches the file and announces it.
        android.app.DownloadManager downloads = activity.getSystemService(android.app.DownloadManager.class);
        // The queue holds only this test's download, so the first row's id is the one the app
        // enqueued.
        android.database.Cursor queued = downloads.query(new android.app.DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
        android.app.DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("statement.pdf", shadowOf(request).getTitle().toString());
        // Nothing fetches the file here, so its folder is created and a tiny PDF header is written
        // at the request's destination before success is reported.
        java.io.File pdf = new java.io.File(shadowOf(request).getDestination().getPath());
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the download id; the app's receiver matches it against its own
        // request before opening the file.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));

        Intent viewer = null;
        // The viewer is started only after the completion handling has run, so the main looper is
        // advanced 50 ms per round and the application polled, for at most 100 rounds.
        for (int i = 0; i < 100 && viewer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // through the app's file provider, readable by the viewer (a device refuses a file:// URI)
        assertEquals(viewer.getData().toString(), "content://hk.com.lanberel.istar.trade.provider", viewer.getData().toString().replaceFirst("(provider).*", "$1"));
        // Without the read grant the viewer could not open the content URI.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The overlay is hidden once the file has been handed to the viewer.
        assertEquals(android.view.View.GONE, activity.loadingLayout.getVisibility());
    }

    /** Logged in, the after-login drawer's row (its label shown): the screen it starts. */
    private <T extends Activity> T fromDrawer(int row, int label, Class<T> type) {
        // The same client account is used for every drawer screen.
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        ListView drawer = (ListView) home.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView);
        // The adapter's row at that position must carry the expected label, so a reordered drawer
        // fails here and not later on a wrong screen.
        assertEquals(home.getString(label), ((LeftDrawerAdapter) drawer.getAdapter()).getDataObject().get(row).get("Title"));
        drawer.performItemClick(null, row, row);
        Intent next = nextScreen(home);
        // nextScreen drops permission-request intents, so this sees the activity the row launched.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The page the web stand-in serves at url: the address of its link, which the page follows. */
    private static String linkOf(String url) throws IOException {
        // Reads the page over HTTP, as the WebView would, so the link is whatever the server
        // currently renders.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        return url.substring(0, url.indexOf('/', 8)) + page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
    }

    @Test
    public void rpqPageDoneClosesItAndReportsTheResult() throws Exception {
        // Opens the risk-profile questionnaire screen from the drawer.
        SecWebViewRPQActivity activity = fromDrawer(AfterLoginMainActivity.MENU_RPQ, R.string.leftdrawer_rpq_title_text, SecWebViewRPQActivity.class);
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        // The screen adds the app's language to the page address, here "en".
        assertEquals(web.url() + "/rpq?lang=en", page);
        Intent[] done = new Intent[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { done[0] = intent; }
        }, new IntentFilter("rpq_done_notification"));

        // Following the page's final link is the questionnaire's "done": the screen must intercept
        // it rather than load it.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, navigation(linkOf(page)));
        // Advancing the main looper lets the posted broadcast reach the receiver and the finish
        // take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        assertNotNull(done[0]);
        // The result fields come from the link's query parameters and arrive as string extras on
        // the broadcast.
        assertEquals("4", done[0].getStringExtra("RiskLevel"));
        assertEquals("Growth", done[0].getStringExtra("InvestmentStrategy"));
    }

    @Test
    public void ppsPageShowsItsProgressAndItsExitClosesIt() throws Exception {
        SecWebViewPPSActivity activity = fromDrawer(AfterLoginMainActivity.MENU_PPS, R.string.leftdrawer_pps_title_text, SecWebViewPPSActivity.class);
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals(web.url() + "/pps?lang=en", page);
        // The progress bar is visible while the page loads and hidden only once onPageFinished
        // runs.
        assertEquals(android.view.View.VISIBLE, activity.progressBar.getVisibility());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageFinished(activity.webView, page);
        assertEquals(android.view.View.GONE, activity.progressBar.getVisibility());
        // This call uses the String overload; it returns false, yet the exit link still has to
        // finish the screen.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, linkOf(page)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webAppPageClosesOnItsExitRoute() throws Exception {
        FlutterWebViewActivity activity = fromDrawer(AfterLoginMainActivity.MENU_WEB_APP, R.string.leftdrawer_web_app_title_text, FlutterWebViewActivity.class);
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals(web.url() + "/eservice?lang=en", page);
        // Finishing the page's own address leaves the screen open; only the exit route closes it.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, page);
        assertFalse(activity.isFinishing());
        // Here closing is triggered from onPageFinished with the exit link, not from
        // shouldOverrideUrlLoading.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, linkOf(page));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void derivativesWebPageOpensWithItsTabBarAndDownloadsItsDocument() throws Exception {
        UOBOWebViewActivity activity = fromDrawer(AfterLoginMainActivity.MENU_DERIVATIVES_WEB, R.string.leftdrawer_derivatives_web_title_text, UOBOWebViewActivity.class);
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals(web.url() + "/derivatives?lang=en", page);
        // The screen hosts a bottom tab fragment whose tab layout must exist once setup has run.
        assertNotNull(activity.getUOBOBottomNavigationBarFragment().tabMenuLayout);

        // With a null content disposition, the expected title "terms_of_use.pdf" must come from
        // the link itself.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(linkOf(page), "UA", null, "application/pdf", 8);
        // The activity keeps the id of the download it enqueued, used here to look up the request.
        android.app.DownloadManager.Request request = shadowOf(activity.downloadManager).getRequest(activity.downloadId);
        assertEquals("terms_of_use.pdf", shadowOf(request).getTitle().toString());
        // The device's download manager fetches the link into the request's destination and announces it: the app opens the PDF.
        java.io.File pdf = new java.io.File(shadowOf(request).getDestination().getPath());
        pdf.getParentFile().mkdirs();
        // The file is fetched from the request's own URI, so the check covers that the app asked
        // for the server's real document.
        Files.write(pdf.toPath(), new URL(shadowOf(request).getUri().toString()).openStream().readAllBytes());
        // ISO-8859-1 maps every byte to one char, so a binary PDF body can be matched with a regex
        // without decoding errors.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).matches("(?s)%PDF-1\\.4\n.*Terms of use.*%%EOF\n"));
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId));
        // Running the main looper once delivers the broadcast to the screen's receiver, which
        // starts the viewer.
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void accountOpeningNoticeLeadsToTheIdentityVideo() {
        NotificateActivtiy notice = fromDrawer(AfterLoginMainActivity.MENU_OPEN_ACCOUNT, R.string.leftdrawer_open_account_title_text, NotificateActivtiy.class);
        WebView text = notice.findViewById(R.id.webView);
        // The notice text is loaded as data with a base URL, not from a URL, so its start is
        // checked directly.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.startsWith("Account opening by video: you will record"));
        // A second copy built from the same intent tests Disagree without finishing the copy used
        // for Agree below.
        NotificateActivtiy again = Robolectric.buildActivity(NotificateActivtiy.class, notice.getIntent()).setup().get();
        again.findViewById(R.id.cancelButton).performClick();   // Disagree
        assertTrue(again.isFinishing());
        notice.confirmButton.performClick();
        // A full second is advanced so any delayed start after Agree has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Camera2VideoActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        // Agreeing replaces the notice with the video screen instead of stacking on top of it.
        assertTrue(notice.isFinishing());
    }

    /** The derivatives page takes the photo the camera wrote (it returns no data), and a closed page listens for no more downloads. */
    @Test
    public void derivativesPageTakesACameraPhotoAndAClosedPageListensForNoDownloads() throws Exception {
        UOBOWebViewActivity activity = fromDrawer(AfterLoginMainActivity.MENU_DERIVATIVES_WEB, R.string.leftdrawer_derivatives_web_title_text, UOBOWebViewActivity.class);
        Uri[][] chosen = new Uri[1][];
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, uris -> chosen[0] = uris, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent's output URI is the only photo the page should receive.
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra("output");
        try (java.io.OutputStream out = new java.io.FileOutputStream(activity.cameraFile)) {
            // A real 2x2 JPEG is written to the camera file, since the app reads the file the
            // camera was told to write to.
            android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        // The page receives exactly one URI, the prepared output, even though the result intent is
        // null.
        org.junit.Assert.assertArrayEquals(new Uri[] {photo}, chosen[0]);

        // A separate instance is driven through its whole lifecycle so the one above stays
        // untouched.
        org.robolectric.android.controller.ActivityController<UOBOWebViewActivity> page = Robolectric.buildActivity(UOBOWebViewActivity.class, activity.getIntent()).setup();
        page.pause().stop().destroy();
        // After destroy the screen's download receiver must no longer be registered for download
        // completion broadcasts.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)).contains(page.get().downloadReceiver));
    }

    @Test
    public void rpqResultWithAnUnansweredFieldGoesToThisAppAlone() throws Exception {
        SecWebViewRPQActivity activity = fromDrawer(AfterLoginMainActivity.MENU_RPQ, R.string.leftdrawer_rpq_title_text, SecWebViewRPQActivity.class);
        Intent[] done = new Intent[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { done[0] = intent; }
        }, new IntentFilter("rpq_done_notification"));
        // The page's link already has a query, so appending adds a ProductFamily parameter with an
        // empty value.
        String link = linkOf(shadowOf(activity.webView).getLastLoadedUrl()) + "&ProductFamily=";   // a question left unanswered
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", done[0].getStringExtra("RiskLevel"));
        // An empty parameter arrives as an empty string rather than being dropped.
        assertEquals("", done[0].getStringExtra("ProductFamily"));
        // The broadcast names this app's package, so only this app's receivers get the
        // questionnaire result.
        assertEquals(activity.getPackageName(), done[0].getPackage());
    }
}
