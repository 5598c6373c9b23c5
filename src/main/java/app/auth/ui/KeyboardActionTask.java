/*
 * Runs one of three keypad actions on a LanberelKeyboardView, chosen by mode. Mode 0 asks whether
 * to use fingerprint and hands the answer to FingerprintChoiceListener. Mode 1 and every other
 * mode check the typed password against the one saved under AppSession.passwordKey. A match closes
 * the keypad activity and opens the main screen, adding the action "delete_user" outside mode 1; a
 * mismatch shows the wrong-password message. Either way the loading indicator is hidden and the
 * field is emptied.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelKeyboardView;
import hk.com.lanberel.istar.trade.R;

import app.session.AppSession;

public final class KeyboardActionTask implements Runnable {
    public final int mode;
    public final LanberelKeyboardView keyboardView;

    public KeyboardActionTask(LanberelKeyboardView view, int mode) {
        this.mode = mode;
        this.keyboardView = view;
    }

    @Override
    public final void run() {
        switch (mode) {

            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.keyboardView.getContext());
                builder.setTitle(this.keyboardView.getResources().getString(R.string.message_set_finger_print_title));
                builder.setMessage(this.keyboardView.getResources().getString(R.string.message_set_finger_print));
                // The dialog cannot be cancelled, so the user must pick one of the two buttons,
                // and both go on to the disclaimer screen.
                builder.setCancelable(false);
                // The button roles are crossed: the negative button carries the enable label and
                // mode 0, and the positive one carries the cancel label and mode 1.
                builder.setNegativeButton(R.string.alert_ok_enable, new FingerprintChoiceListener(this, 0));
                builder.setPositiveButton(R.string.alert_cancel_title, new FingerprintChoiceListener(this, 1));
                builder.show();
                break;
            }
            case 1: {
                LanberelKeyboardView keyboardView = this.keyboardView;
                String userEnterPassword = keyboardView.getInputText();
                // The saved value must equal the typed text exactly; any difference, including
                // letter case, counts as wrong.
                if (AppSession.getInstance().getStringPref(keyboardView.getContext(), AppSession.passwordKey).equals(userEnterPassword)) {
                    ((Activity)keyboardView.getContext()).finish();
                    Intent intent = new Intent(keyboardView.getContext(), LanberelFragmentMainActivity.class);
                    keyboardView.getContext().startActivity(intent);
                    AppSession.getInstance().hideLoading(keyboardView.getContext());
                    keyboardView.passwordField.setText(null);
                } else {
                    AppSession.getInstance().hideLoading(keyboardView.getContext());
                    AppSession.getInstance().showMessage(keyboardView.getContext(), keyboardView.getResources().getString(R.string.error_input_password_wrong));
                    keyboardView.passwordField.setText(null);
                }

                break;
            }
            default: {
                LanberelKeyboardView keyboardView = this.keyboardView;
                String userEnterPassword = keyboardView.getInputText();
                if (AppSession.getInstance().getStringPref(keyboardView.getContext(), AppSession.passwordKey).equals(userEnterPassword)) {
                    // the keypad closes, as after an unlock (case 1)
                    ((Activity)keyboardView.getContext()).finish();
                    Intent intent = new Intent(keyboardView.getContext(), LanberelFragmentMainActivity.class);
                    intent.setAction("delete_user");
                    keyboardView.getContext().startActivity(intent);
                    AppSession.getInstance().hideLoading(keyboardView.getContext());
                    keyboardView.passwordField.setText(null);
                } else {
                    AppSession.getInstance().hideLoading(keyboardView.getContext());
                    AppSession.getInstance().showMessage(keyboardView.getContext(), keyboardView.getResources().getString(R.string.error_input_password_wrong));
                    keyboardView.passwordField.setText(null);
                }
            }
        }
        return;
    }
}
