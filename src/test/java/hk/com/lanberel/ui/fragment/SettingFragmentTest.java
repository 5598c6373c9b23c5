/*
 * Drives the settings screen under Robolectric from the before-login home. It checks that
 * language, up/down colour and theme choices take effect on screens built afterwards, that the
 * version row and the manual server row behave as the feature flags say, and that the cache and
 * password rows respond. Two TradeServerRule rules wrap each test, and the web stub of the first
 * is kept in web so a test can set a feature flag or close it first. Helpers open the screen
 * through the home's settings button, send touches, answer the latest dialog and collect visible
 * texts. Replies that come from other threads are awaited by idling the main looper.
 */
package hk.com.lanberel.ui.fragment;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dispatch.ClientSession;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.SettingActivity;
import hk.com.lanberel.TradeServerRule;
import stubs.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start
    /**
     * Taken from standIns before each test. Tests that change a feature flag or close the stub do
     * so before opening the screen, so the screen's first requests already see the change.
     */
    private WebServer web;

    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    @Before
    public void startWeb() throws Exception {
        web = standIns.web;
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 100 rounds without failing. Each round advances the looper clock by 100
        // ms and sleeps 20 ms of real time for the other threads, so real waiting is at most about
        // 2 s; callers assert the condition again afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs whatever the final round or the awaited reply posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings screen as the before-login home's settings button (page 2) opens it. */
    private static SettingActivity openSettingsFromHome() {
        BeforeLoginMainActivity home = Robolectric.buildActivity(BeforeLoginMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the click only records the intent; the settings activity is then built
        // by hand from that same intent, so it gets what a real launch would pass.
        home.findViewById(R.id.settingButton).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails at once if the button starts some other screen.
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    private static SettingFragment settings(SettingActivity activity) {
        // The cast fails if the layout holds another fragment class under that id.
        return (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentSetting);
    }

    private static void tap(View view) {
        // A down and an up at the same instant and point make one tap. Unlike performClick, this
        // goes through the view's touch handling, so listeners that count touches, such as the
        // version row's, see it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void choose(int item) {
        // Acts on whichever dialog opened last. The item is checked first, then the positive
        // button confirms it, and idling runs what the confirmation posted; index 1 is the list's
        // second item.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languageAndUpDownColourChosenInSettingsApplyToTheScreens() {
        SettingActivity activity = openSettingsFromHome();
        SettingFragment fragment = settings(activity);
        ((RadioButton) fragment.languageGroup.findViewById(R.id.tcSetButton)).performClick();
        // Idling runs what the radio click posted before the app's locale is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Locale.TAIWAN, ExtendedApplication.appContext.getResources().getConfiguration().getLocales().get(0));
        // A newly built activity must pick up the chosen locale by itself, not only the one that
        // was clicked in.
        SettingActivity reloaded = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(Locale.TAIWAN, reloaded.getResources().getConfiguration().getLocales().get(0));
        // While logged out, the Traditional Chinese screen shows the clear-cache, logout and
        // change-password rows in this order. texts returns matched prefixes in screen order, so
        // the string checks order as well as presence.
        assertEquals("[清除緩存, 登出, 更改密碼]", texts(reloaded, "清除緩存", "登出", "更改密碼").toString());
        assertEquals(1, texts(reloaded, "版本").size());

        fragment = settings(reloaded);
        // Item 1 of the up/down colour dialog is red for up. ColorManager then holds 0xFFE60012 as
        // the up colour, and the button label ends with that choice's text.
        fragment.colourButton.performClick();
        choose(1);
        assertEquals(0xFFE60012, ColorManager.INSTANCE.getUpTextColour());
        assertTrue(fragment.colourButton.getText().toString().endsWith(reloaded.getString(R.string.setting_updown_red_up)));

        // English is picked again on a fresh screen, after which only the clear-cache and version
        // rows match these two prefixes, in that order.
        fragment = settings(Robolectric.buildActivity(SettingActivity.class).setup().get());
        ((RadioButton) fragment.languageGroup.findViewById(R.id.enSetButton)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reloaded = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("[Clear cache, Version]", texts(reloaded, "Clear cache", "Version").toString());
    }

    /** Each Chinese setting: the home under the settings is rebuilt in it, and so is the grid after login. */
    @Test
    public void threeTapsOnTheVersionRowShowTheBuildDetails() {
        // The version row lives in SettingsFragment, a different fragment from SettingFragment.
        SettingActivity activity = openSettingsFromHome();
        SettingsFragment version = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentSettings);
        // Three touches, not clicks, open the build details dialog.
        for (int i = 0; i < 3; i++) {
            tap(version.versionTextView);
        }
        String text = ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
        // The dialog's view is one TextView. The whole text is passed as the failure message, and
        // "null" must not appear anywhere in it.
        assertTrue(text, text.contains("Version Hash :  source-1.0") && text.contains("Build Time :  not recorded") && !text.contains("null"));
    }

    @Test
    public void theHomeUnderTheSettingsIsRebuiltInTheLanguageChosen() {
        // Pass 0 picks Traditional Chinese and expects Locale.TAIWAN, pass 1 picks Simplified and
        // expects Locale.CHINA. shown holds one home label and one grid label for each pass.
        int[] buttons = {R.id.tcSetButton, R.id.scSetButton};
        String[][] shown = {{"開立帳戶", "投資組合"}, {"开立账户", "投资组合"}};
        for (int i = 0; i < buttons.length; i++) {
            ActivityController<BeforeLoginMainActivity> home = Robolectric.buildActivity(BeforeLoginMainActivity.class).setup();
            BeforeLoginMainActivity before = home.get();
            before.findViewById(R.id.settingButton).performClick();
            // Pausing home matches it being covered by the settings screen; resuming it after the
            // switch is when it has to rebuild itself.
            home.pause();
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(before).getNextStartedActivity()).setup().get();
            ((RadioButton) settings(activity).languageGroup.findViewById(buttons[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home.resume();
            shadowOf(Looper.getMainLooper()).idle();
            // A different instance behind the controller proves the home was recreated, not merely
            // resumed.
            assertTrue(home.get() != before);
            assertEquals(i == 0 ? Locale.TAIWAN : Locale.CHINA, home.get().getResources().getConfiguration().getLocales().get(0));
            assertEquals(1, texts(home.get(), shown[i][0]).size());

            // Logging in from a fresh login form must bring up the after-login grid in the chosen
            // language as well.
            AfterLoginMainActivity grid = logInToHome(openLoginForm(), "C1001", "demo1234");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, texts(grid, shown[i][1]).size());
            // the grid's quote: the market-info centre's figures read in the language too
            ((android.widget.GridView) grid.findViewById(R.id.kimengHomeGridView)).performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            app.market.QuoteFragment quote = (app.market.QuoteFragment) ((app.market.CenterTabHost) grid.getFragmentManager()
                    .findFragmentById(R.id.fragment_container)).getSelectedFragment();
            // Searching code 5 with the Go action asks the trade stub for a quote. The detail text
            // then starts with the open label, 開 or 开 followed by a space.
            quote.searchInput.setText("5");
            quote.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
            String open = i == 0 ? "開 " : "开 ";
            // TradeServerRule.waitFor returns whether the condition held in time, so the assertion
            // fails on a timeout.
            assertTrue(TradeServerRule.waitFor(() -> quote.detailView.getText().toString().startsWith(open), 10));
            // The buttonsLayout click raises a confirmation dialog, and confirming it must finish
            // the grid before the next pass builds a new home.
            grid.findViewById(R.id.buttonsLayout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(TradeServerRule.waitFor(grid::isFinishing, 10));
        }
        ((RadioButton) settings(Robolectric.buildActivity(SettingActivity.class).setup().get()).languageGroup
                .findViewById(R.id.enSetButton)).performClick();
    }

    /** The texts on the screen that start with one of the prefixes, in screen order. */
    private static java.util.List<String> texts(android.app.Activity activity, String... prefixes) {
        java.util.List<String> found = new java.util.ArrayList<>();
        // Walks the view tree depth first. poll takes from the front and push adds to the front,
        // so the deque works as a stack; children are pushed last to first, so the first child is
        // visited next, which gives layout order.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            // Groups are only expanded. Only leaf TextViews whose own visibility is VISIBLE are
            // tested, so a visible text inside a hidden parent still counts.
            if (view instanceof android.view.ViewGroup) {
                for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; i >= 0; i--)
                    views.push(((android.view.ViewGroup) view).getChildAt(i));
            } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                // A text matching several prefixes adds each of them. The prefix is recorded, not
                // the whole text, so a label shown twice gives a size of 2.
                for (String prefix : prefixes)
                    if (((TextView) view).getText().toString().startsWith(prefix)) found.add(prefix);
            }
        }
        return found;
    }

    @Test
    public void manualServerAddressIsOfferedByTheFeatureFileSavedAndUsed() throws Exception {
        SettingActivity activity = openSettingsFromHome();
        TextView server = activity.findViewById(R.id.manuInputIPandPortView);
        // The row appears only after the feature file arrives from the web stub on another thread.
        // waitFor returns without failing, so the next line checks the result.
        waitFor(() -> server.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, server.getVisibility());

        // The row reacts to touches, so tap is used; it opens a dialog with IP and port fields.
        tap(server);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.ip_value)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.port_value)).setText("7123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1:7123", ClientSession.INSTANCE.getDefaultTradeServerAddress());
    }

    private static String latestMessage() {
        // Reads whichever alert opened last, so it must be called right after the action that
        // raised the alert.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void themeCacheAndPasswordRows() throws Exception {
        SettingActivity activity = openSettingsFromHome();
        SettingFragment fragment = settings(activity);
        // Item 1 of the theme dialog is the dark theme.
        fragment.themeButton.performClick();
        choose(1);
        assertEquals(R.style.AppTheme_Dark, ColorManager.INSTANCE.getActiveAndroidTheme());

        // A new screen must label the theme button with the saved dark choice.
        fragment = settings(Robolectric.buildActivity(SettingActivity.class).setup().get());
        assertTrue(fragment.themeButton.getText().toString().endsWith(fragment.getString(R.string.setting_theme_dark)));
        // Rows are counted from the theme button's parent. Child 2 clears the cache, and children
        // 3 and 4 need a login.
        LinearLayout rows = (LinearLayout) fragment.themeButton.getParent();
        // A file in a subfolder checks that clearing empties the cache directory completely,
        // folders included.
        java.io.File cached = new java.io.File(fragment.getActivity().getCacheDir(), "quotes/HK.json");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        rows.getChildAt(2).performClick();
        assertEquals(0, fragment.getActivity().getCacheDir().list().length);
        assertEquals(fragment.getString(R.string.alertclearcachecompleted), latestMessage());

        rows.getChildAt(3).performClick();
        // Before login the row shows its notice without leaving a progress wait on screen.
        assertEquals(false, ((ExtendedActivity) fragment.getActivity()).progressDialog.isShowing());
        assertEquals(fragment.getString(R.string.alert_function_available_after_login), latestMessage());
        rows.getChildAt(4).performClick();
        assertEquals(fragment.getString(R.string.alert_function_available_after_login), latestMessage());
        // Neither row may start another activity while logged out.
        assertEquals(null, shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    @Test
    public void manualServerRowStaysHiddenWhenTheFeatureIsOff() throws Exception {
        // The flag is set on the web stub before the screen opens, so the screen's first read sees
        // N.
        web.setFeature("EnableManualInputDomain", "N");
        SettingActivity activity = openSettingsFromHome();
        SettingsFragment connection = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentSettings);
        ExtendedActivity screen = (ExtendedActivity) connection.getActivity();
        // A progress dialog that exists and is no longer showing marks the request as finished, so
        // the row's final visibility can be read.
        waitFor(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertTrue(screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.manuInputIPandPortView).getVisibility());
    }

    @Test
    public void anUnreachableServerShowsTheConnectionErrorAndAScreenRebuiltMeanwhileTakesNoReply() throws Exception {
        // With the web stub closed, the screen's requests fail.
        web.close();
        SettingActivity activity = openSettingsFromHome();
        activity.recreate();   // e.g. a language switch, before the first request's failure arrives
        // recreate replaces the activity, so the new one is read from the application's
        // current-activity field rather than kept from before.
        SettingActivity rebuilt = (SettingActivity) ExtendedApplication.currentActivity;
        ExtendedActivity screen = (ExtendedActivity) rebuilt.getFragmentManager().findFragmentById(R.id.fragmentSettings).getActivity();
        waitFor(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertTrue(screen.progressDialog != null && !screen.progressDialog.isShowing());
        // After the failure arrives, the rebuilt screen has dismissed its progress dialog, and the
        // connection error is the latest alert.
        assertEquals(rebuilt.getString(R.string.alert_connectionerror), latestMessage());
    }
}
