package app.handlers;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.SettingActivity;
import hk.com.lanberel.ui.fragment.SettingFragment;

    public final class SettingRefreshTask implements Runnable {
        public final int action;
        public final SettingActivity activity;

        public SettingRefreshTask(SettingActivity activity, int action) {
            this.action = action;
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Action 0 refreshes the settings fragment's options; any other action refreshes its
            // switches. The fragment must be found under R.id.fragmentSetting.
            // A screen recreated for a new language or theme is destroyed by the time this runs.
            if (this.activity.isDestroyed()) return;
            switch (this.action) {
                case 0:
                    ((SettingFragment) this.activity.getFragmentManager().findFragmentById(R.id.fragmentSetting)).refreshOptions();
                    break;
                default:
                    ((SettingFragment) this.activity.getFragmentManager().findFragmentById(R.id.fragmentSetting)).refreshSwitches();
                    break;
            }
        }
    }
