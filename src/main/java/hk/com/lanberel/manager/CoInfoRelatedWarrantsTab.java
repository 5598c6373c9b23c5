package hk.com.lanberel.manager;

import android.os.Build;

import java.io.File;

/**
 * Holds the quick root check the splash screen runs before the full one.
 */
public final class CoInfoRelatedWarrantsTab {
    public static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su"
    };

    /** A build signed with test keys, or an su binary in one of the usual places. */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
