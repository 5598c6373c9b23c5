// Stands in for com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController, a vendor
// charting controller that no registry serves. It keeps the chart's data points, the visible
// period and the axes that map values to pixels, and drives the views it is given: the chart
// container (child 0 the chart, child 1 the "no data" view), the hint and the RSI panel with its
// two draggable level handles. Written from the app's calls (TaskRunnable kinds 27 and 28).
package com.solutionslab.stocktrader.ui.isl.spine.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SLChartingViewController {
    /** A draggable level marker on the chart; only an active handle is shown. */
    public static class Handle extends View {
        private boolean active;

        public Handle(Context context) {
            super(context);
        }

        public void setActive(boolean active) {
            this.active = active;
            setVisibility(active ? VISIBLE : GONE);
        }

        public boolean isActive() {
            return active;
        }
    }

    /** A value range laid over a pixel range of the chart view. */
    public static class Axis {
        private final boolean vertical;
        private double minimum;
        private double maximum;
        private int pixels;

        Axis(boolean vertical) {
            this.vertical = vertical;
        }

        public double getMinimum() {
            return minimum;
        }

        public double getMaximum() {
            return maximum;
        }

        /** Horizontal pixel of a value on this axis. */
        public double calcXPosValue(double value) {
            return position(value);
        }

        /** Vertical pixel of a value on this axis; larger values are higher up. */
        public double calcYPosValue(double value) {
            return position(value);
        }

        private double position(double value) {
            if (maximum == minimum) {
                return 0;
            }
            double share = (value - minimum) / (maximum - minimum);
            return vertical ? (1 - share) * pixels : share * pixels;
        }

        void set(double minimum, double maximum, int pixels) {
            this.minimum = minimum;
            this.maximum = maximum;
            this.pixels = pixels;
        }
    }

    public static class Axes {
        private final Axis bottom = new Axis(false);
        private final Axis left = new Axis(true);

        public Axis getBottom() {
            return bottom;
        }

        public Axis getLeft() {
            return left;
        }
    }

    public static class Chart {
        private final Axes axes = new Axes();

        public Axes getAxes() {
            return axes;
        }
    }

    public final ViewGroup chartContainer;
    public final View hintView;
    public final View rsiPanel;
    public final Handle rsiUpperHandle;
    public final Handle rsiLowerHandle;
    public final Chart chart = new Chart();

    /** The closing values, oldest first; set by whoever loads the chart data. */
    public List<Double> chartDataList = new ArrayList<>();
    public int dataCount;
    /** Number of most recent points shown. */
    public int currentPeriod = 60;

    public SLChartingViewController(ViewGroup chartContainer, View hintView, View rsiPanel) {
        this.chartContainer = chartContainer;
        this.hintView = hintView;
        this.rsiPanel = rsiPanel;
        this.rsiUpperHandle = new Handle(chartContainer.getContext());
        this.rsiLowerHandle = new Handle(chartContainer.getContext());
    }

    /** Takes the count of the loaded points. */
    public void getData() {
        dataCount = chartDataList == null ? 0 : chartDataList.size();
    }

    public void applyPeriod(int period) {
        currentPeriod = period;
    }

    /** Fits the axes to the points of the current period and the chart view's size. */
    public void refreshChart() {
        View chartView = chartContainer.getChildAt(0);
        int size = chartDataList.size();
        int first = Math.max(0, size - currentPeriod);
        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        for (int i = first; i < size; i++) {
            low = Math.min(low, chartDataList.get(i));
            high = Math.max(high, chartDataList.get(i));
        }
        chart.getAxes().getBottom().set(first, Math.max(first, size - 1), chartView.getWidth());
        chart.getAxes().getLeft().set(size == 0 ? 0 : low, size == 0 ? 0 : high, chartView.getHeight());
    }

    public void updateChart() {
        chartContainer.getChildAt(0).invalidate();
    }
}
