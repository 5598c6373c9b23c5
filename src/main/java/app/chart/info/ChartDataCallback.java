package app.chart.info;

import android.os.Handler;
import android.os.Looper;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import app.ui.task.TaskRunnable;

/**
 * Told when a chart controller's data has arrived; redraws the chart on the main thread
 * (TaskRunnable 27: hint, period, chart or empty view, then closes the loading dialog).
 */
public final class ChartDataCallback {
    public final SLChartingViewController controller;

    public ChartDataCallback(SLChartingViewController controller) {
        this.controller = controller;
    }

    public void onDataLoaded() {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 27));
    }
}
