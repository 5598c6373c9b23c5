package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import app.ui.QuoteActionTask;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.DatePickerManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.view.AdsView;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * Login form: account and password fields and a login button that sends client_auth
 * (QuoteActionTask kind 2). The reply comes back through the session callback; once the session
 * is logged in the after-login shell replaces the current screen.
 */
public abstract class BaseFormFragment extends BaseFragment implements View.OnClickListener, ApiResponseListener {

    public EditText loginIdEditText;
    public EditText passwordEditText;
    public Button loginButton;
    public CheckBox rememberCheckBox;
    public Button languageButton;
    public Button forgotPasswordButton;
    public Button registerButton;
    public Button demoButton;
    public TextView versionTextView;
    public ImageView logoImageView;
    public AdsView bannerView;
    public Button settingsButton;
    public TextView disclaimerTextView;
    public Button hotlineButton;
    public ApiResponseListener loginCallback;
    public Runnable loginTask;
    public boolean loggingIn;

    public BaseFormFragment() {
    }

    public BaseFormFragment(int mode) {
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        loginIdEditText = (EditText) view.findViewById(R.id.usernameEditText);
        passwordEditText = (EditText) view.findViewById(R.id.password_field);
        loginButton = (Button) view.findViewById(R.id.loginButton);
        versionTextView = (TextView) view.findViewById(R.id.versionNumberTextView);
        bannerView = (AdsView) view.findViewById(R.id.kimengBannerImageView);
        if (versionTextView != null)
            versionTextView.setText(AppInfo.getVersionText());
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loginCallback = this;
        ClientSession.TradeServerConfig.setCallback(loginCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientSession.TradeServerConfig.setCallback(null);
    }

    @Override
    public void onClick(View v) {
        if (loggingIn)
            return;
        String user = loginIdEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (user.isEmpty() || password.isEmpty()) {
            DatePickerManager.showMessage(getActivity(), R.string.login_empty_alert);
            return;
        }
        loggingIn = true;
        ((ExtendedActivity) getActivity()).showProgressDialog(true);
        loginTask = new QuoteActionTask(loginIdEditText, user, password, passwordEditText, user, password);
        new Thread(loginTask).start();
    }

    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        if (!loggingIn || getActivity() == null)
            return;
        loggingIn = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoginResult();
            }
        });
    }

    @Override
    public void onRefreshComplete() {
    }

    public void onLoginResult() {
        ExtendedActivity activity = (ExtendedActivity) getActivity();
        if (activity == null)
            return;
        activity.dismissProgressDialog(true);
        if (ClientSession.TradeServerConfig.isLoggedIn()) {
            Intent intent = new Intent(activity, AfterLoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            activity.finish();
        } else {
            DatePickerManager.showMessage(activity, R.string.login_failed_alert);
        }
    }
}
