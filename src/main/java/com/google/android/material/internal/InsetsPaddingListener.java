package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.WeakHashMap;

/**
 * Window insets listener for the app's edge-to-edge screens. Each kind adds one part of the system
 * bars to the view's own layout padding: 5 the left and right bars to a fragment's root, 15 the
 * status bar on top of the action bar, 16 the navigation bar below the footer bar. The insets are
 * passed on unchanged.
 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    /** Padding each view had before any inset was added, so repeated passes do not add up. */
    private static final WeakHashMap<View, int[]> basePadding = new WeakHashMap<>();

    public final int kind;

    public InsetsPaddingListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int[] base = basePadding.get(view);
        if (base == null) {
            base = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
            basePadding.put(view, base);
        }
        switch (kind) {
            case 5:
                view.setPadding(base[0] + insets.getSystemWindowInsetLeft(), base[1],
                        base[2] + insets.getSystemWindowInsetRight(), base[3]);
                break;
            case 15:
                view.setPadding(base[0], base[1] + insets.getSystemWindowInsetTop(), base[2], base[3]);
                break;
            case 16:
                view.setPadding(base[0], base[1], base[2], base[3] + insets.getSystemWindowInsetBottom());
                break;
            default:
                break;
        }
        return insets;
    }
}
