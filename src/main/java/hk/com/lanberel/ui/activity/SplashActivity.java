/*
 * First screen of the app. It stops early if it is not the root of its task, or if root checks
 * find a rooted device. It sends a logged-in user straight to an exported screen named in the
 * routeTo extra. Otherwise it shows the splash layout with the version and posts a DeferredTask to
 * run after 3 seconds. Permission results for request codes 10 and 11 either go on to the
 * pre-login screen or show a dialog whose buttons carry the requested permission.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.activity.DeferredTask;

import app.dispatch.ClientSession;
import app.fragment.DialogShowTask;
import app.handlers.DialogButtonListener;

import app.security.RootDetector;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.CoInfoRelatedWarrantsTab;
import hk.com.lanberel.ui.ExtendedActivity;

public class SplashActivity extends ExtendedActivity {

    @Override
    public final void initViews() { }

    @Override
    public final boolean onEvent(int eventId, int eventCode, Object eventData) { return false; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A splash started on top of an existing task closes at once, so relaunching the app does
        // not restart the flow over screens already open.
        if (!isTaskRoot()) {
            this.finish();
            return;
        }


        RootDetector rootDetector = new RootDetector(this.getApplicationContext());
        // Root checks run only when rootCheckEnabled is set. Either detector reporting root shows
        // the warning and stops here, with no layout set and no delayed task queued.
        if( ExtendedApplication.rootCheckEnabled) {

            if (CoInfoRelatedWarrantsTab.isDeviceRooted() || rootDetector.isRooted()) {
                showRootWarning(this, R.string.root_device_encounter);
                return;
            }
        }

        ClientSession session = ClientSession.INSTANCE;
        session.isLoggedIn();

        if (session.isLoggedIn()) {

            // routeTo holds a Class; a missing extra yields null and skips the routing.
            Class targetIntentClass = (Class) getIntent().getSerializableExtra("routeTo");
            // Any app may launch the splash, so it goes on only to a screen open to other apps.
            ResolveInfo target = targetIntentClass == null ? null : getPackageManager().resolveActivity(new Intent(this, targetIntentClass), 0);
            if (target != null && target.activityInfo.exported) {
                Intent intent = new Intent(this, targetIntentClass);
                // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task
                // and closes the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }

        // The layout is set only after the early exits above, which leave without ever showing it.
        setContentView(R.layout.activity_splashscreen);

        // A missing view or version text is ignored, leaving the splash without a version label.
        try {
            TextView versionText = (TextView) findViewById(R.id.versionNumberTextView);

            versionText.setText(AppInfo.getVersionText());
        }catch (Exception e){

        }

        // The next step is posted to this thread's looper and runs 3000 ms later.
        new Handler().postDelayed(new DeferredTask(this,15), 3 * 1000);


        // Below Android 8.0 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Request codes other than 10 and 11 are ignored.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0) {
                    // Only the first permission and the first result are checked.
                    String theRequestedPermission = permissions[0];
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        goToBeforeLogin();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog);
                        builder.setMessage(R.string.alert_premission_granting);
                        // The two listeners get codes 0 and 1 here and 2 and 3 for request 11;
                        // both also receive the permission name.
                        builder.setNegativeButton(R.string.alert_no_title, new DialogButtonListener(this, theRequestedPermission, 0));
                        builder.setPositiveButton(R.string.alert_ok_title, new DialogButtonListener(this, theRequestedPermission, 1));
                        runOnUiThread(new DialogShowTask(builder, 5));

                    }
                }
                break;
            }
            case 11: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0) {
                    String theRequestedPermission = permissions[0];
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        goToBeforeLogin();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog);
                        builder.setMessage(R.string.alert_premission_granting);
                        builder.setNegativeButton(R.string.alert_no_title, new DialogButtonListener(this, theRequestedPermission, 2));
                        builder.setPositiveButton(R.string.alert_ok_title, new DialogButtonListener(this, theRequestedPermission, 3));
                        runOnUiThread(new DialogShowTask(builder, 7));
                    }

                }
                break;
            }
        }
    }


    public void goToBeforeLogin() {
        // cnMode picks CNTradeActivity, otherwise BeforeLoginMainActivity; finish keeps the splash
        // off the back stack.
        Intent theIntent = new Intent(this, ExtendedApplication.cnMode ? CNTradeActivity.class : BeforeLoginMainActivity.class);
        this.startActivity(theIntent);
        finish();
    }
}
