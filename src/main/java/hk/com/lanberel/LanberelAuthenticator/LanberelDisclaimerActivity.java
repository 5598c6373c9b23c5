package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.ActionClickListener;
import app.session.AppSession;
import hk.com.lanberel.istar.trade.R;

/**
 * The disclaimer shown once the new PIN is set. Agreeing stores the PIN (extra "pwd"), records
 * the agreement and opens the token list (ActionClickListener kind 2); declining closes it.
 */
public final class LanberelDisclaimerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.token_disclaimer_text);
        layout.addView(text);

        Button agree = new Button(this);
        agree.setText(R.string.alert_ok_title);
        ActionClickListener accept = new ActionClickListener(2, this, "Y");
        agree.setOnClickListener(view -> {
            String pwd = getIntent().getStringExtra("pwd");
            if (pwd != null) {
                AppSession.getInstance().savePreference(this, AppSession.passwordKey, pwd);
            }
            sendBroadcast(new Intent("pin_set").setPackage(getPackageName()));   // the set-up keypad closes
            accept.onClick(view);
        });
        layout.addView(agree);

        Button decline = new Button(this);
        decline.setText(R.string.alert_cancel_title);
        decline.setOnClickListener(view -> finish());
        layout.addView(decline);
        setContentView(layout);
    }
}
