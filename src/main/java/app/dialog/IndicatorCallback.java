package app.dialog;

/**
 * Holds the chart controller whose indicator panel a task updates.
 */
public final class IndicatorCallback {
    public Object controller;

    public IndicatorCallback(Object controller) {
        this.controller = controller;
    }
}
