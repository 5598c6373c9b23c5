/*
 * Runs one of two deferred jobs on its target, chosen by kind. For the splash screen it asks for
 * at most one runtime permission per run, or moves on when none is outstanding. For a product
 * master response it writes the whole response as JSON into a per-exchange file in the app cache
 * directory. productMasterCache is the one place that builds that path, so the writer here and the
 * cached-list reader agree on the name. needsPermission decides whether a request is due from the
 * API level, the current grant and the manifest.
 */
package androidx.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.SplashActivity;
import hk.com.lanberel.xml.model.product_master_response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Runnable whose kind selects the work: 15 ends the splash screen, 10 stores a product master
 * response in the cache that ProductMasterTask kind 4 reads back.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** The cache file of one exchange's product master. */
    public static File productMasterCache(String exchangeCode) {
        // For example, exchange code X maps to product_master_X.json in the cache directory; a
        // null code gives product_master_null.json.
        return new File(ExtendedApplication.appContext.getCacheDir(), "product_master_" + exchangeCode + ".json");
    }

    @Override
    public void run() {
        switch (kind) {
            case 15: {
                SplashActivity activity = (SplashActivity) target;
                // A splash that is already closing gets no permission dialog and no navigation.
                if (activity.isFinishing()) {
                    return;
                }
                // Storage (code 10) is asked for before the camera (code 11); each only when the
                // manifest declares it and it has not been granted yet.
                if (needsPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                } else if (needsPermission(activity, Manifest.permission.CAMERA)) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
                } else {
                    // Reached only when neither permission needs asking.
                    activity.goToBeforeLogin();
                }
                return;
            }
            case 10: {
                product_master_response response = (product_master_response) target;
                // A null or empty list has no exchange code to name the file, so nothing is
                // written.
                if (response.products == null || response.products.isEmpty()) {
                    return;
                }
                // The whole response is filed under the first product's exchange code.
                String exchangeCode = response.products.get(0).exchange_code;
                // FileOutputStream replaces any earlier cache of that exchange, and
                // try-with-resources closes the writer even if serialising throws.
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(productMasterCache(exchangeCode)), StandardCharsets.UTF_8)) {
                    new Gson().toJson(response, writer);
                } catch (Exception e) {
                    // A failed write is only logged, and the task ends without retrying.
                    e.printStackTrace();
                }
                return;
            }
            default:
                return;
        }
    }

    private static boolean needsPermission(SplashActivity activity, String permission) {
        // Below API 23 permissions are granted at install, so nothing is requested; a permission
        // that is already granted is not requested either.
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permissions the manifest
            // declares.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The answer is false when the package lookup fails or the manifest does not declare the
        // permission.
        return false;
    }
}
