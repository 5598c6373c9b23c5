/*
 * Opens the settings from the token list's menu and sends three ACTION_UP events to the version
 * text. It then checks the build-details dialog, and checks that back returns to the token list
 * without finishing the activity.
 */
package hk.com.lanberel.LanberelAuthenticator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The token list's menu opens the settings; three quick taps on the version show the build details. */
@RunWith(RobolectricTestRunner.class)
public class LanberelSettingViewTest {

    @Test
    public void threeQuickTapsOnTheVersionShowTheBuildDetails() {
        LanberelFragmentMainActivity main = LanberelPinTest.tokenList("246810").get();
        // Menu item 3; the settings view then replaces the list as the first child of the content
        // frame.
        shadowOf(main).clickMenuItem(3);   // "Settings"
        shadowOf(Looper.getMainLooper()).idle();
        LanberelSettingView settings = (LanberelSettingView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // All three events carry the current uptime, so they count as quick taps.
        for (int tap = 0; tap < 3; tap++) {
            settings.versionText.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        }
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) shadowOf(details).getView()).getText().toString();
        assertTrue(text, text.contains("Version Hash :  source-1.0") && text.contains("Build PC :  maven") && !text.contains("null"));
        details.dismiss();
        main.onBackPressed();   // back to the token list, not out of the authenticator
        assertTrue(((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof LanberelPinListView);
        assertFalse(main.isFinishing());
    }
}
