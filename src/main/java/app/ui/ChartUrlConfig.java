/*
 * Holds a format template and two values and expands them into a URL string. A single shared
 * instance is created on first use with all three fields empty, and the setters fill them in
 * before getChartFormatedURL is called.
 */
package app.ui;

public final class ChartUrlConfig {
    public static ChartUrlConfig defaultInstance;
    public String urlFormat;
    public String productCode;
    public String delayType;

    public static ChartUrlConfig getDefault() {
        // The instance is created on the first call and returned on every later call, so a setter
        // called on it changes the result for every caller.
        if (defaultInstance == null) {
            ChartUrlConfig chartUrlConfig = new ChartUrlConfig();
            chartUrlConfig.urlFormat = "";
            chartUrlConfig.productCode = "";
            chartUrlConfig.delayType = "";
            defaultInstance = chartUrlConfig;
        }
        return defaultInstance;
    }

    // the third argument keeps a "%s" placeholder for a later format call
    public final String getChartFormatedURL() {
        return String.format(this.urlFormat, this.productCode, this.delayType, "%s");
    }

    public final void setDelayType(String delayType) {
        this.delayType = delayType;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final void setURLFormat(String urlFormat) {
        this.urlFormat = urlFormat;
    }
}
