/*
 * Runs one of two progress actions on an ExtendedActivity: action 0 dismisses the activity's
 * progress dialog, and any other value calls showProgress.
 */
package app.fragment;

import hk.com.lanberel.ui.ExtendedActivity;

public final class ActivityTask implements Runnable {
    public final int action;
    public final ExtendedActivity activity;

    public ActivityTask(ExtendedActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                activity.getClass();
                try {
                    // Any throwable from dismissing, such as a NullPointerException when no dialog
                    // is set, is printed and dropped, so run() does not throw from this branch.
                    activity.progressDialog.dismiss();
                } catch (Throwable exception) {
                    exception.printStackTrace();
                }
                break;
            }
            default: {
                activity.showProgress();
                break;
            }
        }
    }
}
