package app.chart.core;

import android.app.Activity;

import hk.com.lanberel.ExtendedApplication;

/**
 * Where the charts live: the activity in front, which shows the chart and its panels (e.g.
 * close_rsi).
 */
public final class ChartEnvironment {
    private static final ChartEnvironment INSTANCE = new ChartEnvironment();

    public static ChartEnvironment getInstance() {
        return INSTANCE;
    }

    public Activity getMainActivity() {
        return ExtendedApplication.currentActivity;
    }
}
