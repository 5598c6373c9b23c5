package hk.com.lanberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: the app's host. It starts every stand-in, then the manifest's launcher activity, lets the
 * main looper run, and shows each screen that comes up (visible texts on stdout, a PNG under
 * target/screens/). Not part of the test run: surefire excludes it unless named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Throwable {
        // The rule is driven by hand because this class declares no @Rule.
        TradeServerRule standIns = new TradeServerRule();   // every stand-in, as the tests start them
        standIns.before();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        // Uses the first activity matching the launcher query; the list must not be empty.
        intent.setClassName(context, launchers.get(0).activityInfo.name);
        // Stops after ten screens even if each keeps starting another.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // The class is loaded by the name in the intent, so only intents with an explicit
            // component reach this line.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screenController = Robolectric.buildActivity(type, intent).setup();
            Activity activity = screenController.get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, screen);
            // Five seconds of clock time let delayed work such as a splash timer start the next
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            allowRequestedPermissions(activity);
            // The permission dialog is itself started as an activity; those intents are drained so
            // the next real screen is found.
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
            if (intent != null) {
                // as on a device, the screen pauses as the next one comes up
                screenController.pause();
            }
            // An intent with no component is implicit and would be resolved by another app, so the
            // chain ends here.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("== handed to another app: " + intent);
                intent = null;
            }
        }
        standIns.after();
    }

    /** The user taps "Allow" on the system's permission dialog. */
    private static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled array reports every requested permission as granted, since
        // PERMISSION_GRANTED is 0.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        // Bitmap.createBitmap rejects a zero size, so an unlaid-out root still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + file);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) return;
        // Buttons and edit fields are TextView subclasses, so their texts print too; empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
