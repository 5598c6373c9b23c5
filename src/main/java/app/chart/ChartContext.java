package app.chart;

import android.content.Context;
import android.os.Bundle;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.SettingManager;

/**
 * Context and parameters of the charts. color_type 0 draws rises in red and falls in green,
 * 1 the other way round.
 */
public final class ChartContext {
    private static final ChartContext INSTANCE = new ChartContext();

    private final Bundle paramConfig = new Bundle();

    private ChartContext() {
        this.paramConfig.putInt("color_type", 0);
    }

    public static ChartContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ExtendedApplication.appContext;
    }

    /** color_type follows the up/down colour chosen in the settings. */
    public Bundle getParamConfig() {
        this.paramConfig.putInt("color_type", SettingManager.INSTANCE.isUpInRed() ? 0 : 1);
        return this.paramConfig;
    }
}
