/*
 * Walks the launcher to the CN trade home. launch grants the camera permission, builds the splash,
 * runs the main looper for four seconds and returns the intent the splash started. cnHome turns CN
 * mode on in the settings and launches again, this time landing on the CN home. loggedInHome
 * follows that home's login request through the login shell and the disclaimer, then hands the
 * CLEAR_TOP intent back to the same controller. The tests then check the home's watchlist, each
 * drawer row, the title-change receiver and the account summary's refresh footer.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logIn;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import condition.ConditionManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.SettingFragment;
import hk.com.lanberel.ui.fragment.WatchlistPageFragment;

/** The CN trade home, the launcher's first screen once the settings turn CN mode on. */
@RunWith(RobolectricTestRunner.class)
public class CNTradeActivityTest {
    /**
     * trade.server.book() is the fake server's account state; one test changes its settings before
     * logging in.
     */
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** The screen the launcher's splash opens. */
    private static Intent launch() {
        // The camera permission is granted before the splash is built, so the splash sees it as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of main-looper time lets the splash's timed work run; the intent it starts
        // is read back rather than run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return nextScreen(splash);
    }

    private static ListView drawer(Activity activity) {
        // The shell and the CN home both carry the left drawer fragment, whose ListView holds the
        // rows.
        return (ListView) activity.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView);
    }

    /** The CN home as the launcher opens it once the settings have turned CN mode on (it asks for a login). */
    static ActivityController<CNTradeActivity> cnHome() {
        BeforeLoginMainActivity shell = Robolectric.buildActivity(BeforeLoginMainActivity.class, launch()).setup().get();
        // Opens the settings from the pre-login drawer; nextScreen returns the intent this
        // started.
        drawer(shell).performItemClick(null, BeforeLoginMainActivity.PAGE_SETTING, 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextScreen(shell)).setup().get();
        SettingFragment setting = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentSetting);
        // Checking the first child of the CN mode group turns CN mode on, and the next launch must
        // see the change.
        setting.cnModeGroup.check(setting.cnModeGroup.getChildAt(0).getId());

        Intent cn = launch();
        // This second launch must now lead to the CN home instead of the pre-login shell.
        assertEquals(CNTradeActivity.class.getName(), cn.getComponent().getClassName());
        return Robolectric.buildActivity(CNTradeActivity.class, cn).setup();
    }

    /** The CN home after the login it asks for (C1001), back on top but not yet resumed. */
    static ActivityController<CNTradeActivity> loggedInHome() {
        ActivityController<CNTradeActivity> homeScreen = cnHome();
        // The home asks for a login by itself. Its intent is taken and the home paused, as leaving
        // for the login screen would do.
        Intent login = nextScreen(homeScreen.get());
        homeScreen.pause();
        BeforeLoginMainActivity loginShell = Robolectric.buildActivity(BeforeLoginMainActivity.class, login).setup().get();
        // Idling lets the shell settle on its page before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BeforeLoginMainActivity.PAGE_LOGIN, loginShell.currentPage);
        SecDisclaimerActivity disclaimer = Robolectric.buildActivity(SecDisclaimerActivity.class, logIn(loginShell, "c1001", "demo1234")).setup().get();
        disclaimer.findViewById(R.id.confirmButton).performClick();
        Intent back = nextScreen(disclaimer);
        assertEquals(CNTradeActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the existing home, so the intent goes to the same controller
        // through newIntent instead of building a new activity.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // newIntent leaves the home not resumed, so callers can add watchlist entries before they
        // resume it.
        return homeScreen.newIntent(back);
    }

    /** Taps a row of the home's drawer; returns the screen it starts. */
    static Intent fromDrawer(CNTradeActivity home, int row) {
        // Clears intents started earlier, so nextScreen returns the one this tap started.
        shadowOf(home).clearNextStartedActivities();
        drawer(home).performItemClick(null, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return nextScreen(home);
    }

    private static String title(ListView rows, int row) {
        // Builds a new row view from the adapter instead of reading an on-screen child, so rows
        // outside the visible area can be read too.
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.titleTextView)).getText().toString();
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void inCnModeTheLauncherOpensTheCnHomeWhoseWatchlistShowsTheStreamedPriceAfterLogin() {
        ActivityController<CNTradeActivity> homeScreen = loggedInHome();
        CNTradeActivity home = homeScreen.get();
        // The entry is added while the home is paused, so it is already in place when resume shows
        // the watchlist.
        WatchlistManager.instance.add("SHA", "601398", "", "", WatchlistManager.toPath(null));
        homeScreen.resume();
        // The watchlist is the first page of the first tab's own pager.
        WatchlistPageFragment page = (WatchlistPageFragment) ((d7.TabPagerFragment) home.tabPagerFragment.pageItems.get(0).fragment).pageItems.get(0).fragment;
        ListView list = page.listView;
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString().contains("5.62"), 10));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CNMarketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("601398", ConditionManager.getInstance().getProduct_code());
        // The entry was added with an empty name, so ICBC-A must come from the quote data.
        assertEquals("ICBC-A", ConditionManager.getInstance().getProduct_name());
        // the detail it opens shows the stand-ins' figures: the streamed price and the P/E of FDURLFormatCfg's address
        homeScreen.pause();
        CNMarketDetailActivity detail = Robolectric.buildActivity(CNMarketDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> detail.lastPriceView.getText().toString().startsWith("5.62") && detail.quote.p_e == 5.2, 10));
    }

    /**
     * The drawer's rows show their titles. Language, theme and colours open the settings; account the
     * summary, whose first row picks its currency; clear cache and version do what the settings' rows
     * do; disclaimer opens its page; IPO and cash in/out their pages; start page leaves CN mode.
     */
    @Test
    public void theDrawersRowsOpenWhatTheirTitlesName() throws Exception {
        CNTradeActivity home = loggedInHome().resume().get();
        ListView rows = drawer(home);
        assertEquals(home.getString(R.string.CN_leftdrawer_item_2_title_text), title(rows, 1));
        assertEquals(home.getString(R.string.CN_leftdrawer_item_17_title_text), title(rows, 16));
        // Rows 0, 2 and 3 (language, theme, colours) all open the settings page.
        for (int row : new int[] {0, 2, 3}) {
            assertEquals(SettingActivity.class.getName(), fromDrawer(home, row).getComponent().getClassName());
        }

        // Traditional Chinese is chosen first, so the summary's titles must come out in it.
        SettingActivity language = Robolectric.buildActivity(SettingActivity.class, fromDrawer(home, 0)).setup().get();
        ((SettingFragment) language.getFragmentManager().findFragmentById(R.id.fragmentSetting)).languageGroup.findViewById(R.id.tcSetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CNTradeHomeActivity account = Robolectric.buildActivity(CNTradeHomeActivity.class, fromDrawer(home, 1)).setup().get();
        ListView summary = account.findViewById(R.id.accountSummaryListView);
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return summary.getAdapter() != null && summary.getAdapter().getCount() > 0;
        }, 10));
        assertEquals("578,000.00 HKD", ((app.drawer.AccountSummaryAdapter) summary.getAdapter()).entries.get(0).value);
        assertEquals("可用現金", ((app.drawer.AccountSummaryAdapter) summary.getAdapter()).entries.get(0).title);   // in the language chosen
        // English is set back before the currency pick; then dialog item 1 changes the currency of
        // the first row.
        language = Robolectric.buildActivity(SettingActivity.class, fromDrawer(home, 0)).setup().get();
        ((SettingFragment) language.getFragmentManager().findFragmentById(R.id.fragmentSetting)).languageGroup.findViewById(R.id.enSetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        summary.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // converted by the currency's rate in the reply: 578,000 HKD at 1.08 HKD a yuan
        assertEquals("535,185.19 CNY", ((app.drawer.AccountSummaryAdapter) summary.getAdapter()).entries.get(0).value);

        // The file sits in a subfolder, so emptying the top level of the cache means removing the
        // subfolder as well.
        File cached = new File(home.getCacheDir(), "quotes/HK.json");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        fromDrawer(home, 5);
        // Row 5 must leave the cache directory with no entries and show the completion alert.
        assertEquals(0, home.getCacheDir().list().length);
        assertEquals(home.getString(R.string.alertclearcachecompleted), latestMessage());
        fromDrawer(home, 6);
        // Row 6 shows an alert that starts with the app's version text.
        assertTrue(latestMessage().startsWith(AppInfo.getVersionText()));
        Intent disclaimer = fromDrawer(home, 7);
        assertEquals(SecWebViewReDirectActivity.class.getName(), disclaimer.getComponent().getClassName());
        assertEquals(ExtendedApplication.getDisclaimerURL(), disclaimer.getStringExtra(SecWebViewReDirectActivity.EXTRA_URL));
        // Row 14 opens the IPO page, which must list the one current IPO the server has.
        CNTradeIPOActivity ipo = Robolectric.buildActivity(CNTradeIPOActivity.class, fromDrawer(home, 14)).setup().get();
        ListView ipos = ipo.findViewById(R.id.currIPOListView);
        assertTrue(waitFor(() -> ipos.getAdapter() != null && ipos.getAdapter().getCount() == 1, 10));
        CNTradeDepositActivity cash = Robolectric.buildActivity(CNTradeDepositActivity.class, fromDrawer(home, 15)).setup().get();
        hk.com.lanberel.ui.fragment.DepositFragment deposits = (hk.com.lanberel.ui.fragment.DepositFragment) cash.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
        // Row 15 opens cash in/out, whose fragment must hold the server's two records.
        assertTrue(waitFor(() -> deposits.records.size() == 2, 10));

        // Row 4 finishes the home, so it is tested last. It must store "N" under KEY_CN_IS_FIRST
        // and open the pre-login shell, and a new launch must go to that shell too.
        assertEquals(BeforeLoginMainActivity.class.getName(), fromDrawer(home, 4).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("N", PreferenceManager.getDefaultSharedPreferences(home).getString(SettingManager.KEY_CN_IS_FIRST, ""));
        assertEquals(BeforeLoginMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** The home listens for title changes only while on show: a pause lets go of its listener, a resume takes it again. */
    @Test
    public void theHomeListensForTitleChangesOnlyWhileOnShow() {
        ActivityController<CNTradeActivity> homeScreen = cnHome();
        java.util.function.LongSupplier listeners = () -> shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("changeActionBarTitleText")).stream().filter(r -> r == homeScreen.get().receiver).count();
        assertEquals(1, listeners.getAsLong());
        homeScreen.pause();
        assertEquals(0, listeners.getAsLong());
        homeScreen.resume();
        assertEquals(1, listeners.getAsLong());
        // After destroy the count must still be 0, so pausing and destroying together release the
        // receiver with nothing left over.
        homeScreen.pause().stop().destroy();
        assertEquals(0, listeners.getAsLong());
    }

    /** With auto refresh, the account summary's footer shows the last update, then that it refreshes. */
    @Test
    public void theAccountSummarysCountdownEndsInRefreshingAfterTheLastUpdate() {
        // An interval of 2000 ms is set in the server's settings before login, so the app gets it
        // with the login.
        trade.server.book().settings.put("PortfolioAutoRefreshTimeInterval", "2000");
        CNTradeActivity home = loggedInHome().resume().get();
        CNTradeHomeActivity account = Robolectric.buildActivity(CNTradeHomeActivity.class, fromDrawer(home, 1)).setup().get();
        AccountSummaryFragment summary = (AccountSummaryFragment) account.getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
        assertTrue(waitFor(() -> summary.autoRefreshTimer != null, 10));
        // The last-updated text is taken before the watcher is added, and forms the prefix of the
        // text expected later.
        String lastUpdated = summary.lastUpdatedText;
        java.util.List<String> shown = new java.util.ArrayList<>();   // the refresh's reply may follow at once
        // The watcher keeps every text the footer takes, because the refresh reply may replace the
        // reloading text at once.
        summary.lastUpdatedView.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }
            public void afterTextChanged(android.text.Editable text) {
            }
        });
        // 2200 ms is 200 ms past the 2000 ms interval, enough for the timer to fire once; the list
        // is searched for the last update followed by the reloading text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertTrue(shown.toString(), shown.contains(lastUpdated + account.getString(R.string.footer_reloading_text)));
    }
}
