package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dispatch.ClientSession;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.AccountPortfolioFragment;
import hk.com.lanberel.ui.fragment.HomeAfterLoginFragment;
import hk.com.lanberel.ui.fragment.KimengHomeFragment;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginMainActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    private static Object content(BeforeLoginMainActivity home) {
        // Fragment transactions commit on the main looper, so it is run first, or the container
        // could still hold the old fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theHomeGridAndTheDrawerOpenTheMenuPages() {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        GridView grid = (GridView) home.findViewById(R.id.kimengHomeGridView);
        // Grid position 3 is the account portfolio tile; the click below opens it in the same
        // activity.
        assertEquals(home.getString(R.string.leftdrawer_accountprofolio_title_text), ((app.drawer.KimengGridItem) grid.getAdapter().getItem(3)).title);
        grid.performItemClick(null, 3, 3);
        assertTrue(content(home) instanceof AccountPortfolioFragment);

        // The drawer's list sits inside the left drawer fragment, so the lookup goes through that
        // fragment's view.
        ListView drawer = (ListView) home.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView);
        assertEquals(home.getString(R.string.leftdrawer_product_title_text),
                ((TextView) drawer.getAdapter().getView(10, null, drawer).findViewById(R.id.titleTextView)).getText().toString());
        drawer.performItemClick(null, 0, 0);
        assertTrue(content(home) instanceof HomeAfterLoginFragment);
        drawer.performItemClick(null, 9, 9);
        // Drawer row 9 starts SettingActivity instead of swapping the content fragment.
        assertEquals(SettingActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void logOutReturnsToTheBeforeLoginScreen() {
        BeforeLoginMainActivity shell = openLoginForm();
        AfterLoginMainActivity home = logInToHome(shell, "C1001", "demo1234");
        // The log-out control asks for confirmation first; the positive button confirms it.
        home.findViewById(R.id.buttonsLayout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out waits on the server's reply, so the looper is run for up to ten seconds
        // until the home finishes.
        assertTrue(TradeServerRule.waitFor(home::isFinishing, 10));
        assertFalse(ClientSession.INSTANCE.isLoggedIn());
        // The shell stays alive underneath, ready to be brought back.
        assertFalse(shell.isFinishing());
        showsItsHomeWithAnEmptyForm(shell, nextScreen(home));
    }

    /** The before-login shell brought back by a log-out shows its home; its LOG IN opens an empty form. */
    private static void showsItsHomeWithAnEmptyForm(BeforeLoginMainActivity shell, android.content.Intent back) {
        assertEquals(BeforeLoginMainActivity.class.getName(), back.getComponent().getClassName());
        // The return intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((back.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Delivers the intent to the existing shell's onNewIntent, standing in for the system.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(shell, back);
        assertTrue(content(shell) instanceof KimengHomeFragment);
        shell.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The password field is empty after the log-out, so credentials from the earlier login are
        // not kept.
        assertEquals("", ((EditText) shell.findViewById(R.id.password_field)).getText().toString());
    }

    @Test
    public void logOutFromTheSettingsReturnsToTheBeforeLoginScreen() {
        BeforeLoginMainActivity shell = openLoginForm();
        AfterLoginMainActivity home = logInToHome(shell, "C1001", "demo1234");
        ((ListView) home.findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView)).performItemClick(null, 9, 9);
        // The home is paused by hand, as it would be when the settings come in front.
        home.onPause();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextScreen(home)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The log-out entry is found by its text, not by an id; the first match is clicked.
        settings.getWindow().getDecorView().findViewsWithText(found, settings.getString(R.string.setting_logout_text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(TradeServerRule.waitFor(settings::isFinishing, 10));
        assertFalse(ClientSession.INSTANCE.isLoggedIn());
        // The settings screen, not the home, starts the return to the shell.
        showsItsHomeWithAnEmptyForm(shell, shadowOf(settings).getNextStartedActivity());
    }
}
