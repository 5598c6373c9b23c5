package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.KimengHomeFragment;
import hk.com.lanberel.ui.fragment.NoLogoLoginFragment;

/** The before-login shell as the splash opens it: drawer, home grid, home buttons, help. */
@RunWith(RobolectricTestRunner.class)
public class BeforeLoginMainActivityTest {
    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start

    private BeforeLoginMainActivity activity;

    @Before
    public void open() {
        // A new shell for each test, so no fragment or drawer state carries over.
        activity = Robolectric.buildActivity(BeforeLoginMainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void pick(int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // The row view comes from the adapter, so the click handler sees a real row as on a
        // device.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Runs the drawer's slide animation: Robolectric draws no frames, so scroll it frame by frame. */
    private static void slide(DrawerLayout drawer) {
        // 40 frames of 16 ms each, 640 ms of clock time, is how long the slide is given to settle.
        for (int frame = 0; frame < 40; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private Object content() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The query every broker link and help page carries after its own. */
    private String deviceQuery() {
        return "&app_id=" + activity.getPackageName() + "&device_id=" + AppInfo.getUniqueId() + "&model=" + AppInfo.getDeviceModel();
    }

    @Test
    public void menuOpensTheDrawerAndItsRowsOpenTheirPages() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.mainDrawerLayout);
        tap(R.id.left_button);
        slide(drawer);
        // The drawer is known to be open only after the slide has run.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView rows = (ListView) activity.findViewById(R.id.listView);
        assertEquals("Log in", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.titleTextView)).getText().toString());

        // Picking the Log in row both closes the drawer and swaps the content to the login form.
        pick(R.id.listView, 1);
        slide(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertTrue(content() instanceof NoLogoLoginFragment);
        // Back from the form returns to the home fragment instead of leaving the activity.
        activity.onBackPressed();
        idle();
        assertTrue(content() instanceof KimengHomeFragment);

        pick(R.id.listView, 2);
        assertEquals(SettingActivity.class.getName(), nextStarted());
    }

    @Test
    public void homeButtonsOpenTheLoginFormAndTheSettings() {
        tap(R.id.loginButton);
        assertTrue(content() instanceof NoLogoLoginFragment);
        // back to the home, whose LOG IN opens the form again
        activity.onBackPressed();
        idle();
        tap(R.id.loginButton);
        assertTrue(content() instanceof NoLogoLoginFragment);
        // Shows the home again so its settings button is on screen.
        activity.showPage(BeforeLoginMainActivity.PAGE_HOME);
        idle();
        tap(R.id.settingButton);
        assertEquals(SettingActivity.class.getName(), nextStarted());
    }

    @Test
    public void eachGridButtonOpensItsBrokerLinkFromTheServerSetting() {
        String server = standIns.web.url();
        String[] titles = {"About us", "Market news", "Research", "Promotions", "Open an account", "Contact us"};
        // Each position p opens link id p + 1; for example position 0 gives "&id=1".
        for (int position = 0; position < 6; position++) {
            pick(R.id.kimengHomeGridView, position);
            // Each intent is consumed here, so the next pass reads the next one.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SecWebViewActivity.class.getName(), next.getComponent().getClassName());
            String url = server + "/r/rd?platform=Android&id=" + (position + 1) + "&lang=en" + deviceQuery();
            assertEquals(url, next.getStringExtra(SecWebViewActivity.contentUrlKey));

            SecWebViewActivity page = Robolectric.buildActivity(SecWebViewActivity.class, next).setup().get();
            WebView web = (WebView) page.findViewById(R.id.contentWebView);
            // The page activity appends the app language's key to the URL before loading it.
            assertEquals(url + LanguageManager.INSTANCE.getXMLMessageLanguageKey(), shadowOf(web).getLastLoadedUrl());
            assertTrue(TradeServerRule.page(url).contains("<h1>" + titles[position] + "</h1>"));
        }
    }

    @Test
    public void gridLinksFollowTheAppLanguage() {
        // Language 2 turns the link's lang value into tc; position 4 gives id 5.
        LanguageManager.INSTANCE.setCurrentAppLanguage(2);
        pick(R.id.kimengHomeGridView, 4);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra(SecWebViewActivity.contentUrlKey);
        assertTrue(url, url.contains("&id=5&lang=tc&"));
    }

    @Test
    public void helpRowShowsTheHelpPageAndItsPhoneLinkDials() {
        tap(R.id.left_button);
        // PAGE_HELP is used as the drawer row position for the help entry.
        pick(R.id.listView, BeforeLoginMainActivity.PAGE_HELP);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        WebView web = (WebView) help.findViewById(R.id.webView_dialog);
        assertEquals(standIns.web.url() + "/help?lang=eng" + deviceQuery(), shadowOf(web).getLastLoadedUrl());
        assertTrue(TradeServerRule.page(shadowOf(web).getLastLoadedUrl()).contains("<h1>Help</h1>"));

        // The page's "call us" link goes to the dialler; its own links stay in the dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345678"));
        // The dial intent is read from the application's shadow, where the WebViewClient's start
        // is recorded.
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:12345678"), dial.getData());
        // False means the help page's own links load inside the dialog's WebView.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ExtendedApplication.helpUrlEng + "&page=2"));

        // The dialog's button closes it.
        help.findViewById(R.id.btn_dialog).performClick();
        assertFalse(help.isShowing());
    }
}
