/*
 * First step of passcode setup: the user types a passcode and FormButtonListener handles the
 * submit button. A receiver for the "receive_fingerprint_re_register" broadcast lives from
 * onCreate to onDestroy. When a fingerprint passcode is already stored, the captions switch to the
 * get-passcode texts.
 */
package hk.com.lanberel.ui.activity;

import app.handlers.FormButtonListener;
import app.receiver.BroadcastDispatcher;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import util.ReceiverUtils;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;

public class SetupPasscodeActivity extends ExtendedActivity {
    /**
     * Registered for the fingerprint re-register broadcast in onCreate and unregistered in
     * onDestroy.
     */
    public final BroadcastDispatcher fingerprintReceiver = new BroadcastDispatcher(this, 29);
    public EditText passcodeInput;
    public Button submitButton;
    public CheckBox fingerprintCheckBox;
    public TextView caption1;
    public TextView caption2;

    public static final SetupPasscodeActivity instance = new SetupPasscodeActivity();

    public static SetupPasscodeActivity getInstance() {
        return instance;
    }

    @Override
    public int getLayoutResourceId() { return R.layout.view_setup_passcode; }

    @Override
    public final void initViews() { }

    @Override
    public final boolean onEvent(int eventId, int eventCode, Object eventData) { return false; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("receive_fingerprint_re_register");
        ReceiverUtils.registerReceiver(getBaseContext(), fingerprintReceiver, intentFilter);
        passcodeInput = (EditText) findViewById(R.id.setup_passcode_input_passcode);
        submitButton = (Button) findViewById(R.id.setup_passcode_submit_btn);
        fingerprintCheckBox = (CheckBox) findViewById(R.id.setup_passcode_CheckBox);
        caption1 = (TextView) findViewById(R.id.setup_passcode_caption1);
        caption2 = (TextView) findViewById(R.id.setup_passcode_caption2);
        TextView fingerPrintNote = (TextView) findViewById(R.id.fingerPrintNote);

        // A non-empty stored fingerprint passcode switches caption1 to the get-passcode text, and
        // caption2 changes only in debug mode. An empty passcode leaves both captions as the
        // layout sets them.
        if(!SettingManager.INSTANCE.getFingerPrintPasscode().isEmpty())
        {
            caption1.setText(getResources().getString(R.string.login_fringerprint_get_passcode_caption1));
            if (ExtendedApplication.debugMode) {
                caption2.setText(getResources().getString(R.string.login_fringerprint_get_passcode_caption2));
            }

        }

        // FormButtonListener is shared with the confirmation screen, which passes 8 instead of 7.
        submitButton.setOnClickListener(new FormButtonListener(this, 7));
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        unregisterReceiver(fingerprintReceiver);
    }
}
