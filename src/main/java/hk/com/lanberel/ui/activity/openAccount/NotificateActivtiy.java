package hk.com.lanberel.ui.activity.openAccount;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import app.dialog.ActionClickListener;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Notice shown before the account-opening video. Confirm shows progress and, one second later,
 * opens Camera2VideoActivity (ActionClickListener default kind, then ActionRunnable 23).
 * The text is open_account_video_notice; cancel (Disagree) closes the notice.
 */
public class NotificateActivtiy extends ExtendedActivity {

    public Button confirmButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_disclaimer_2;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new ActionClickListener(4, this, null));
        ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, getString(R.string.open_account_video_notice), "text/html", "UTF-8", null);
        findViewById(R.id.cancelButton).setOnClickListener(v -> finish());
    }

    public void showLoading(boolean show) {
        if (show)
            showProgressDialog(false);
        else
            dismissProgressDialog(false);
    }
}
