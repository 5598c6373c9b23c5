package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.auth.ui.TokenManager;
import hk.com.lanberel.istar.trade.R;

/**
 * Adds a time-based account by hand: its name and the Base32 key the issuer shows.
 */
public final class AddOtherAccountActivity extends Activity {
    public EditText nameInput;
    public EditText keyInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        keyInput = new EditText(this);
        Button save = new Button(this);
        save.setText(R.string.alert_ok_title);
        save.setOnClickListener(view -> {
            String key = keyInput.getText().toString().replace(" ", "").toUpperCase();
            if (AuthenticatorActivity.saveSecret(this, nameInput.getText().toString().trim(), key, null,
                    TokenManager.TOTP, 0)) {
                finish();
            }
        });
        layout.addView(nameInput);
        layout.addView(keyInput);
        layout.addView(save);
        setContentView(layout);
    }
}
