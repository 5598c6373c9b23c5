package com.google.android.material.bottomappbar;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Posted right after an insets listener is installed on a bar: 3 for the action bar, 4 for the
 * footer bar. Once the view is attached it asks for the insets again so the listener runs.
 */
public final class RequestInsetsTask implements Runnable {
    public final View view;
    public final int kind;

    public RequestInsetsTask(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
            case 4:
                ViewCompat.requestApplyInsets(view);
                return;
            default:
                return;
        }
    }
}
