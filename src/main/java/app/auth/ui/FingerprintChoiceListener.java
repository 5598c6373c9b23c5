/*
 * Handles the answer to the fingerprint question asked by KeyboardActionTask mode 0: mode 0
 * records fingerprint as enabled, and any other mode records it as disabled. Both paths then open
 * the disclaimer screen with the typed password, hide the loading indicator and empty the password
 * field.
 */
package app.auth.ui;

import android.content.DialogInterface;
import android.content.Intent;

import hk.com.lanberel.LanberelAuthenticator.LanberelDisclaimerActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelKeyboardView;

import app.session.AppSession;

public final class FingerprintChoiceListener implements DialogInterface.OnClickListener {
    public final KeyboardActionTask keyboardTask;
    public final int mode;

    public FingerprintChoiceListener(KeyboardActionTask keyboardTask, int mode) {
        this.mode = mode;
        this.keyboardTask = keyboardTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // Enable fingerprint, then open the disclaimer with the entered password
                AppSession.getInstance().setFingerprintEnabled(keyboardTask.keyboardView.getContext(), true);
                LanberelKeyboardView keyboardView = keyboardTask.keyboardView;
                Intent intent = new Intent(keyboardView.getContext(), LanberelDisclaimerActivity.class);
                // The typed text is read into the "pwd" extra here, before the field is cleared at
                // the end of the branch.
                intent.putExtra("pwd", keyboardView.getInputText());
                keyboardView.getContext().startActivity(intent);
                AppSession.getInstance().hideLoading(keyboardView.getContext());
                keyboardView.passwordField.setText(null);
            }
            break;
            default: {
                // user choose not to use fingerprint
                AppSession.getInstance().setFingerprintEnabled(keyboardTask.keyboardView.getContext(), false);
                LanberelKeyboardView keyboardView = keyboardTask.keyboardView;
                Intent intent = new Intent(keyboardView.getContext(), LanberelDisclaimerActivity.class);
                intent.putExtra("pwd", keyboardView.getInputText());
                keyboardView.getContext().startActivity(intent);
                AppSession.getInstance().hideLoading(keyboardView.getContext());
                keyboardView.passwordField.setText(null);
            }
            break;
        }
    }
}
