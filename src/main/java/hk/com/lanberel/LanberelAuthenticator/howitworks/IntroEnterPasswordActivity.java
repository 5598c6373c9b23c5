package hk.com.lanberel.LanberelAuthenticator.howitworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;

/**
 * First step of the "how it works" introduction: the user sets or enters the PIN that protects
 * the tokens, on the PIN keypad.
 */
public final class IntroEnterPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LanberelInputPasswordActivity.class));
        finish();
    }
}
