package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import app.receiver.BroadcastDispatcher;
import app.session.AppSession;
import hk.com.lanberel.ui.ExtendedActivity;
import util.ReceiverUtils;

/**
 * The PIN keypad of the authenticator. Without a stored PIN a new one is set (mode N, then R to
 * repeat it); otherwise the PIN is checked (C), or confirmed for deleting an account (D). The
 * keypad that set the PIN closes once the disclaimer is agreed ("pin_set").
 */
public final class LanberelInputPasswordActivity extends Activity {
    public Context context;
    public LanberelKeyboardView keyboardView;
    public String linkUrl = "";
    public final BroadcastDispatcher passwordReceiver = new BroadcastDispatcher(this, 3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppSession.getInstance().setUUID(this);
        String stored = AppSession.getInstance().getStringPref(this, AppSession.passwordKey);
        if (AppSession.getInstance().isEmpty(stored)) {
            AppSession.pinMode = "N";
        } else if (AppSession.getInstance().getUserToBeDelete() != null) {
            AppSession.pinMode = "D";
        } else {
            AppSession.pinMode = "C";
        }
        keyboardView = new LanberelKeyboardView(this, null);
        setContentView(keyboardView);
        IntentFilter filter = new IntentFilter("receive_password");
        filter.addAction("pin_set");
        ReceiverUtils.registerReceiver(this, passwordReceiver, filter);
        // with the fingerprint chosen at set-up, a finger unlocks (0) or confirms a delete (1)
        if (!"N".equals(AppSession.pinMode) && AppSession.getInstance().isFingerprintEnabled(this)) {
            ExtendedActivity.checkFingerprint(this, getApplicationContext(), "D".equals(AppSession.pinMode) ? 1 : 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(passwordReceiver);
        if (ExtendedActivity.fingerprintHelper != null && ExtendedActivity.fingerprintHelper.identifier != null) {
            ExtendedActivity.fingerprintHelper.identifier.stop();
        }
    }

    /** Backing out of a delete's confirmation keeps the account. */
    @Override
    public void onBackPressed() {
        if ("D".equals(AppSession.pinMode)) {
            AppSession.getInstance().setUserToBeDelete(null);
        }
        super.onBackPressed();
    }

    /** The first entry of a new PIN was accepted: the keypad waits for it once more (mode R). */
    public void onPasswordReceived() {
        keyboardView.passwordField.setText(null);
        keyboardView.passwordField.requestFocus();
    }

    /** A confirmed dialog of this screen closes the keypad. */
    public void onDialogConfirmed() {
        finish();
    }
}
