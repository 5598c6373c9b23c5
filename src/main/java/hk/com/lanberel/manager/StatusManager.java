package hk.com.lanberel.manager;

import hk.com.lanberel.ExtendedApplication;

/**
 * Whether the app is in use: some activity of it is resumed and not finishing.
 */
public final class StatusManager {
    public static final StatusManager instance = new StatusManager();

    public boolean isActive() {
        return ExtendedApplication.currentActivity != null && !ExtendedApplication.currentActivity.isFinishing();
    }
}
