/*
 * Builds its form in code as a vertical column of name field, key field, counter checkbox and save
 * button, and hands the typed values to AuthenticatorActivity.saveSecret.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.auth.ui.OtpType;
import hk.com.lanberel.istar.trade.R;

/**
 * Adds an account by hand: its name, the Base32 key the issuer shows and whether its codes are
 * counted by time or by a counter.
 */
public final class AddOtherAccountActivity extends Activity {
    public EditText nameInput;
    public EditText keyInput;
    public CheckBox counterBased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setHint(R.string.account_name_hint);
        keyInput = new EditText(this);
        keyInput.setHint(R.string.account_key_hint);
        counterBased = new CheckBox(this);
        counterBased.setText(R.string.account_counter_based);
        Button save = new Button(this);
        save.setText(R.string.alert_ok_title);
        save.setOnClickListener(view -> {
            // Spaces are dropped and letters upper-cased before saving, so a key typed as "abcd
            // efgh" is stored as "ABCDEFGH".
            String key = keyInput.getText().toString().replace(" ", "").toUpperCase();
            // The name is trimmed, and a ticked box stores a counter-based account starting at
            // counter 0; otherwise the account is time-based.
            if (AuthenticatorActivity.saveSecret(this, nameInput.getText().toString().trim(), key, null,
                    counterBased.isChecked() ? OtpType.HOTP : OtpType.TOTP, 0)) {
                // The screen closes only when saveSecret reports success, so on false the typed
                // values stay for another try.
                finish();
            }
        });
        layout.addView(nameInput);
        layout.addView(keyInput);
        layout.addView(counterBased);
        layout.addView(save);
        setContentView(layout);
    }
}
