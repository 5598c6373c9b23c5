/*
 * Keeps one on/off push setting in this activity's private preferences. onCreate copies the stored
 * flag into the check box, taking on as the default when nothing is stored, and registers a
 * receiver for the save broadcast. savePushMapping writes the check box's state back. The receiver
 * is registered in onCreate and unregistered in onDestroy, so the two stay paired over the
 * activity's life.
 */
package hk.com.lanberel.ui.activity;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Push-notification settings. The action bar's back button asks for the mapping to be saved first
 * ("savePushMessageMapping", BroadcastDispatcher kind 27).
 */
public class PushMessageActivity extends ExtendedActivity {

    public static final String PREF_PUSH_ENABLED = "pushMessageEnabled";

    public CheckBox pushCheckBox;
    public final BroadcastDispatcher pushReceiver = new BroadcastDispatcher(this, 27);

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_push_message;
    }

    @Override
    public void initViews() {
        pushCheckBox = (CheckBox) findViewById(R.id.checkBoxButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If pushCheckBox is still null at this point, the stored flag is simply not shown and
        // nothing fails.
        if (pushCheckBox != null)
            pushCheckBox.setChecked(getPreferences(MODE_PRIVATE).getBoolean(PREF_PUSH_ENABLED, true));
        ReceiverUtils.registerReceiver(this, pushReceiver, new IntentFilter("savePushMessageMapping"));
    }

    @Override
    public void onDestroy() {
        // This undoes the registration made in onCreate, and it must run before super.onDestroy
        // tears the activity down.
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    public void savePushMapping() {
        if (pushCheckBox == null)
            return;
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putBoolean(PREF_PUSH_ENABLED, pushCheckBox.isChecked());
        // getPreferences keys the file by this activity, so other screens reading the same key
        // read another file. apply writes asynchronously and returns before the value reaches
        // disk.
        editor.apply();
    }
}
