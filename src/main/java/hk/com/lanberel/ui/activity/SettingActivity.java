/*
 * Settings screen whose refresh work runs in SettingRefreshTask, posted through AppSession 100 ms
 * after the screen pauses or resumes.
 */
package hk.com.lanberel.ui.activity;

import app.session.AppSession;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

import app.handlers.SettingRefreshTask;

public class SettingActivity extends ExtendedActivity {

    public SettingActivity() {}

    @Override
    public int getLayoutResourceId() { return R.layout.activity_setting; }

    @Override
    public final void initViews() { }

    @Override
    public final boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing passes argument 1 and resuming passes 0; both tasks run 100 ms later rather than
        // inline.
        AppSession.getInstance().runDelayed(new SettingRefreshTask(this, 1), 100);
    }

    @Override
    public final void onResume(){
        super.onResume();
        AppSession.getInstance().runDelayed(new SettingRefreshTask(this, 0), 100);
    }
}
