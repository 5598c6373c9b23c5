/*
 * In mode 1, turns the text of the field to upper case after each edit; any other mode leaves it
 * as typed. setText fires afterTextChanged again, but on that pass the text is already upper case,
 * so the recursion stops after one round.
 */
package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/**
 * Mode 1: keeps the login id of the reset password form in upper case as it is typed.
 */
public final class ResetTextWatcher implements TextWatcher {
    public final EditText editText;
    public final int mode;

    public ResetTextWatcher(EditText editText, int mode) {
        this.editText = editText;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mode != 1) {
            return;
        }
        String text = s.toString();
        // Locale.US keeps the result the same whatever the device language.
        String upper = text.toUpperCase(Locale.US);
        if (!text.equals(upper)) {
            // setText moves the cursor, so its old position is put back, capped at the new length.
            int selection = editText.getSelectionStart();
            editText.setText(upper);
            editText.setSelection(Math.min(selection, upper.length()));
        }
    }
}
