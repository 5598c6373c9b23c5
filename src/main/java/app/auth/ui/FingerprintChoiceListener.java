package app.auth.ui;

import android.content.DialogInterface;
import android.content.Intent;

import hk.com.lanberel.LanberelAuthenticator.LanberelDisclaimerActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelKeyboardView;

import app.session.AppSession;

public final class FingerprintChoiceListener implements DialogInterface.OnClickListener {
    public final KeyboardActionTask keyboardHolder;
    public final int mode;

    public FingerprintChoiceListener(KeyboardActionTask keyboardHolder, int mode) {
        this.mode = mode;
        this.keyboardHolder = keyboardHolder;
    }

    @Override
    public final void onClick(DialogInterface arg0, int which) {
        switch (mode) {
            case 0: {
                // Enable fingerprint, then open the disclaimer with the entered password
                AppSession.getInstance().setFingerprintEnabled(keyboardHolder.keyboardView.getContext(), true);
                LanberelKeyboardView keyboardView = keyboardHolder.keyboardView;
                Intent intent = new Intent(keyboardView.getContext(), LanberelDisclaimerActivity.class);
                intent.putExtra("pwd", keyboardView.getInputText());
                keyboardView.getContext().startActivity(intent);
                AppSession.getInstance().hideLoading(keyboardView.getContext());
                keyboardView.passwordField.setText(null);
            }
            break;
            default: {
                // user choose not to use fingerprint
                AppSession.getInstance().setFingerprintEnabled(keyboardHolder.keyboardView.getContext(), false);
                LanberelKeyboardView keyboardView = keyboardHolder.keyboardView;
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
