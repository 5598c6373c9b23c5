package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    private static PushMessageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageActivity.class)
                .putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
        return Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
    }

    @Test
    public void backButtonSavesThePushSwitchBeforeLeaving() {
        PushMessageActivity activity = open();
        assertTrue(activity.pushCheckBox.isChecked());
        activity.pushCheckBox.performClick();
        activity.findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        assertFalse(open().pushCheckBox.isChecked());
    }
}
