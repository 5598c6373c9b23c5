package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.dispatch.ClientSession;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Login disclaimer. The text is loaded into webView (as HTML by DispatchRunnable, or from the
 * app's disclaimer URL); agree opens the after-login shell, disagree logs out and finishes.
 */
public class DisclaimerActivity extends ExtendedActivity implements View.OnClickListener {

    public WebView webView;
    public Button agreeButton;
    public Button disagreeButton;

    @Override
    public void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.webView);
        agreeButton = (Button) findViewById(R.id.confirmButton);
        disagreeButton = (Button) findViewById(R.id.cancelButton);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        String url = ExtendedApplication.getDisclaimerURL();
        if (url != null && !url.isEmpty())
            webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            // In CN mode the CN trade home that asked for the login is the after-login screen.
            if (ExtendedApplication.cnMode)
                startActivity(new Intent(this, CNTradeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            else
                startActivity(new Intent(this, AfterLoginMainActivity.class));
            setResult(RESULT_OK);
        } else {
            ClientSession.INSTANCE.clearSession();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
