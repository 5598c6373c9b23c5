/*
 * Each time the screen comes to the front, it shows the fingerprint dialog and starts a scan with
 * callback type 3. The broadcast receiver stays registered from create to destroy. On success the
 * chosen account extra is passed on to ShowPasscodeActivity and this screen finishes.
 */
package hk.com.lanberel.ui.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;

import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Asks for the fingerprint to reveal the saved passcode. A successful scan is broadcast as
 * "receive_fingerprint_get_passcode" (BroadcastDispatcher kind 26), which closes the dialog and
 * opens the passcode screen.
 */
public class GetPasscodeActivity extends ExtendedActivity {

    /**
     * Passed to checkFingerprint on every scan this screen starts.
     */
    public static final int FINGERPRINT_CALLBACK_TYPE = 3;

    public Dialog dialog;
    public final BroadcastDispatcher fingerprintReceiver = new BroadcastDispatcher(this, 26);

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_show_passcode;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReceiverUtils.registerReceiver(this, fingerprintReceiver, new IntentFilter("receive_fingerprint_get_passcode"));
    }

    @Override
    public void onResume() {
        super.onResume();
        showFingerprintDialog();
        // Keeps the dialog that showFingerprintDialog opened so that the success broadcast can
        // close it.
        dialog = fingerprintDialog;
        // Runs on every resume, so returning to the screen starts a new scan.
        checkFingerprint(getApplicationContext(), FINGERPRINT_CALLBACK_TYPE);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(fingerprintReceiver);
        super.onDestroy();
    }

    public void onFingerprintSuccess() {
        // The chosen account extra is forwarded unchanged. It is null if this screen was opened
        // without it.
        startActivity(new android.content.Intent(this, ShowPasscodeActivity.class).putExtra("chosen_client_acc", getIntent().getStringExtra("chosen_client_acc")));
        // Finishing means back does not return to the scan.
        finish();
    }
}
