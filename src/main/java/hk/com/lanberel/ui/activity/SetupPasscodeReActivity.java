/*
 * Confirmation step of passcode setup. It receives the first passcode through the
 * setup_passcode_input_passcode extra, listens for the "receive_fingerprint" broadcast while
 * alive, and gives the submit button to FormButtonListener. goToRegistration moves on to the
 * registration page and carries the passcode forward.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.handlers.ActionReceiver;
import app.handlers.FormButtonListener;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

public class SetupPasscodeReActivity extends ExtendedActivity {
    /**
     * Registered in onCreate for "receive_fingerprint" and unregistered in onDestroy.
     */
    public final ActionReceiver fingerprintReceiver = new ActionReceiver(this, 0);
    public EditText passcodeInput;
    public Button submitButton;
    /**
     * Passcode from the previous step, kept so goToRegistration can forward it; it is null if the
     * extra is missing.
     */
    public String passcode;

    @Override
    public int getLayoutResourceId() { return R.layout.view_setup_passcode_re; }

    @Override
    public final void initViews() { }

    @Override
    public final boolean onEvent(int eventId, int eventCode, Object eventData) { return false; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("receive_fingerprint");
        ReceiverUtils.registerReceiver(getBaseContext(), fingerprintReceiver, intentFilter);
        Intent theIntent = getIntent();
        passcodeInput = (EditText) findViewById(R.id.setup_passcode_re_input_passcode);
        submitButton = (Button) findViewById(R.id.setup_passcode_re_submit_btn);

        this.passcode = theIntent.getStringExtra("setup_passcode_input_passcode");
        submitButton.setOnClickListener(new FormButtonListener(this, 8));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.fingerprintReceiver);
    }

    public final void goToRegistration() {
        // Any open fingerprint dialog is cancelled first so it does not stay over the next screen.
        if(this.fingerprintDialog != null) {
            this.fingerprintDialog.cancel();
        }

        Intent intent = new Intent(this, SetupPasscodeRegistrationActivity.class);
        // The registration screen reads the passcode back under this same extra key.
        intent.putExtra("setup_passcode_input_passcode", this.passcode);
        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
        this.startActivity(intent);
        // finish removes this screen from the back stack, so Back on the registration page does
        // not return here.
        this.finish();
    }
}
