package hk.com.lanberel.manager;

import java.io.File;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app's cached files (the cache directory), which the settings page can clear.
 */
public final class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /** Deletes everything in the cache directory. */
    public void clear() {
        File[] files = ExtendedApplication.appContext.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
