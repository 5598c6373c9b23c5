package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logIn;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import condition.ConditionManager;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.fragment.SettingFragment;
import hk.com.lanberel.ui.fragment.WatchlistPageFragment;

/** J17: the CN trade home, the launcher's first screen once the settings turn CN mode on. */
@RunWith(RobolectricTestRunner.class)
public class CNTradeActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** The screen the launcher's splash opens. */
    private static Intent launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return nextScreen(splash);
    }

    private static ListView drawer(Activity activity) {
        return (ListView) activity.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView);
    }

    @Test
    public void inCnModeTheLauncherOpensTheCnHomeWhoseWatchlistShowsTheStreamedPriceAfterLogin() {
        BeforeLoginMainActivity shell = Robolectric.buildActivity(BeforeLoginMainActivity.class, launch()).setup().get();
        drawer(shell).performItemClick(null, BeforeLoginMainActivity.PAGE_SETTING, 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextScreen(shell)).setup().get();
        SettingFragment setting = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentSetting);
        setting.cnModeGroup.check(setting.cnModeGroup.getChildAt(0).getId());

        Intent cn = launch();
        assertEquals(CNTradeActivity.class.getName(), cn.getComponent().getClassName());
        ActivityController<CNTradeActivity> homeScreen = Robolectric.buildActivity(CNTradeActivity.class, cn).setup();
        CNTradeActivity home = homeScreen.get();
        Intent login = nextScreen(home);
        homeScreen.pause();
        BeforeLoginMainActivity loginShell = Robolectric.buildActivity(BeforeLoginMainActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BeforeLoginMainActivity.PAGE_LOGIN, loginShell.currentPage);
        SecDisclaimerActivity disclaimer = Robolectric.buildActivity(SecDisclaimerActivity.class, logIn(loginShell, "c1001", "demo1234")).setup().get();
        disclaimer.findViewById(R.id.confirmButton).performClick();
        Intent back = nextScreen(disclaimer);
        assertEquals(CNTradeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        WatchlistManager.instance.add("SHA", "601398", "", "", WatchlistManager.toPath(null));
        homeScreen.newIntent(back).resume();
        WatchlistPageFragment page = (WatchlistPageFragment) ((d7.TabPagerFragment) home.tabPagerFragment.pageItems.get(0).fragment).pageItems.get(0).fragment;
        ListView list = page.listView;
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString().contains("5.62"), 10));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CNMarketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("601398", ConditionManager.getInstance().getProduct_code());
        assertEquals("ICBC-A", ConditionManager.getInstance().getProduct_name());
    }

    /** The drawer's language, theme and colour rows open the settings; its other rows keep the CN tabs. */
    @Test
    public void theDrawersSettingRowsOpenTheSettingsAndTheOthersKeepTheTabs() {
        CNTradeActivity home = Robolectric.buildActivity(CNTradeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        for (int row : new int[] {0, 2, 3}) {
            drawer(home).performItemClick(null, row, 0);
            assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        drawer(home).performItemClick(null, 1, 0);
        drawer(home).performItemClick(null, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertSame(home.tabPagerFragment, home.getFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
