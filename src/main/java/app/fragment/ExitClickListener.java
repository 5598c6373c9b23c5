/*
 * Dialog button listener that closes the held activity. Mode 0 removes the activity's task and
 * then ends the whole process, and any other mode only finishes the activity. The button pressed
 * (which) is not read.
 */
package app.fragment;

import android.content.DialogInterface;

import hk.com.lanberel.ui.ExtendedActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ExtendedActivity activity;

    public ExitClickListener(ExtendedActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                activity.finishAndRemoveTask();
                // Exits the JVM process with status 0 right after removal of the task is
                // requested, so nothing after this call runs.
                System.exit(0);
                break;
            }
            default: {
                activity.finish();
                break;
            }
        }
    }
}
