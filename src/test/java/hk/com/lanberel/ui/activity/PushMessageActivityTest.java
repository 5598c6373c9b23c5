/*
 * Robolectric test that the push-message screen, reached from the launcher through the settings
 * screen, stores its push checkbox when the back button is pressed. open reuses
 * SetupPasscodeActivityTest's helpers to reach the settings, finds the push row by its label text,
 * clicks it and builds the activity that click started. The test flips the box, leaves, then opens
 * the screen again to read the stored state.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {
    /**
     * JUnit applies this rule around each test method, including the screens that open walks
     * through.
     */
    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start

    /** From the launcher: the home's settings button, then the settings' push row. */
    private static PushMessageActivity open() {
        SettingFragment settings = SetupPasscodeActivityTest.openSettings();
        ArrayList<View> found = new ArrayList<>();
        // Matching by the row's label text finds the row without its id; get(0) takes the first
        // match and throws if the label is not on screen.
        settings.getView().findViewsWithText(found, settings.getString(R.string.push_message_enable_text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return SetupPasscodeActivityTest.next(settings.getActivity(), PushMessageActivity.class);
    }

    @Test
    public void backButtonSavesThePushSwitchBeforeLeaving() {
        PushMessageActivity activity = open();
        assertTrue(activity.pushCheckBox.isChecked());
        activity.pushCheckBox.performClick();
        activity.findViewById(R.id.backButton).performClick();
        // Runs the main looper's pending tasks, so any work the back click posted has finished
        // before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A second open builds a new activity, so an unchecked box there shows the choice was
        // stored rather than held by the first instance.
        assertFalse(open().pushCheckBox.isChecked());
    }
}
