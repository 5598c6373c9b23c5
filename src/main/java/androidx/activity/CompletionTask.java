package androidx.activity;

import android.view.View;

import app.receiver.BroadcastDispatcher;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;

/**
 * Completion task run on the main thread once a background job is done. Kind 1: the downloaded
 * PDF has been handed to a viewer, so the download notice of the page is taken down.
 */
public final class CompletionTask implements Runnable {
    public final Object target;
    public final int kind;

    public CompletionTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                SecWebViewReDirectActivity activity = (SecWebViewReDirectActivity) ((BroadcastDispatcher) target).target;
                if (activity.loadingLayout != null) {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
                return;
            }
            default:
                return;
        }
    }
}
