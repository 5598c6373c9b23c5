package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.auth.ui.DialogClickListener;
import handlers.ResetPasswordHolder;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeReActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

/**
 * Button clicks of the password and passcode screens and of the product and client search dialogs; the mode
 * says which.
 */
public final class FormButtonListener implements View.OnClickListener {

    public final Object host;
    public final int mode;

    public FormButtonListener(Object host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 3: {
                // Sends the reset request for the typed login and e-mail.
                ResetPasswordActivity activity = (ResetPasswordActivity) host;
                new DialogClickListener(new ResetPasswordHolder(activity), 20).onClick(null, DialogInterface.BUTTON_POSITIVE);
                return;
            }
            case 7: {
                // A new passcode is typed a second time on the next screen.
                SetupPasscodeActivity activity = (SetupPasscodeActivity) host;
                String passcode = activity.passcodeInput.getText().toString();
                if (passcode.isEmpty()) {
                    UiHelper.showMessage(activity, activity.getString(R.string.error_input_password_empty));
                    return;
                }
                // With a passcode already saved, a fingerprint replaces typing it again: the scan's
                // "receive_fingerprint_re_register" (BroadcastDispatcher 29) opens the registration.
                if (!SettingManager.INSTANCE.getFingerPrintPasscode().isEmpty() && ExtendedActivity.fingerprintHelper.isFingerprintEnable()) {
                    activity.showFingerprintDialog();
                    activity.checkFingerprint(activity.getApplicationContext(), 2);
                    return;
                }
                Intent intent = new Intent(activity, SetupPasscodeReActivity.class);
                intent.putExtra("setup_passcode_input_passcode", passcode);
                intent.putExtra("setup_passcode_CheckBox", activity.fingerprintCheckBox.isChecked());
                intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                activity.startActivity(intent);
                return;
            }
            case 8: {
                // Both entries must match; then, with "Log in with fingerprint" ticked on the set-up
                // screen, a fingerprint scan confirms them and its "receive_fingerprint"
                // (ActionReceiver 0) opens the registration. Unticked or without a usable sensor the
                // registration opens at once.
                SetupPasscodeReActivity activity = (SetupPasscodeReActivity) host;
                if (!activity.passcodeInput.getText().toString().equals(activity.passcode)) {
                    UiHelper.showMessage(activity, activity.getString(R.string.error_input_password_not_match));
                } else if (activity.getIntent().getBooleanExtra("setup_passcode_CheckBox", false)
                        && ExtendedActivity.fingerprintHelper.isFingerprintEnable()) {
                    activity.showFingerprintDialog();
                    activity.checkFingerprint(activity.getApplicationContext(), 0);
                } else {
                    activity.goToRegistration();
                }
                return;
            }
            default:
                // The search dialog's (or client search dialog's) back button.
                ((android.app.DialogFragment) host).dismiss();
        }
    }
}
