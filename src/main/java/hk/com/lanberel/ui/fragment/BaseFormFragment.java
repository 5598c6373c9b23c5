/*
 * Drives a login form. onActivityCreated binds the fields, and onClick validates the account and
 * password and starts client_auth on a new thread. The reply comes back through the ClientSession
 * callback, which this fragment holds between onResume and onPause. The loggingIn flag links these
 * steps: it blocks a second submit, and onMessageReceived and onEmpty act only while it is set,
 * clearing it before they touch the UI. onLoginResult then picks the next screen from the session
 * state.
 */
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

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.OTPActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;
import hk.com.lanberel.ui.activity.SecDisclaimerActivity;
import hk.com.lanberel.ui.activity.firstLoginActivity;
import hk.com.lanberel.ui.view.AdsView;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_auth_response;

/**
 * Login form: account and password fields and a login button that sends client_auth
 * (QuoteActionTask kind 2). The reply comes back through the session callback. The forgot-password
 * button opens the reset form.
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
    /**
     * This flag is true from a validated submit until a client_auth reply or a connection failure
     * has been handled.
     */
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
        // The version label and the forgot-password button below are optional in the layout.
        // loginButton is not null-checked and must exist.
        if (versionTextView != null)
            versionTextView.setText(AppInfo.getVersionText());
        loginButton.setOnClickListener(this);
        forgotPasswordButton = (Button) view.findViewById(R.id.forgotPasswordButton);
        if (forgotPasswordButton != null)
            forgotPasswordButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loginCallback = this;
        // Setting the callback on each resume gives this form the replies again after another
        // screen held the callback.
        ClientSession.INSTANCE.setCallback(loginCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientSession.INSTANCE.setCallback(null);
    }

    @Override
    public void onClick(View v) {
        // The forgot-password button is checked before loggingIn, so it still opens the reset form
        // while a login is pending.
        if (v == forgotPasswordButton) {
            // the newer reset form (ID code, mobile, SMS code) where the feature is on
            startActivity(new Intent(getActivity(), ExtendedApplication.featureFlag ? NewResetPasswordActivity.class : ResetPasswordActivity.class));
            return;
        }
        if (loggingIn)
            return;
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String user = loginIdEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (user.isEmpty() || password.isEmpty()) {
            UiHelper.showMessage(getActivity(), R.string.login_empty_alert);
            return;
        }
        // The flag is set before the thread starts, so a fast reply already sees it and a second
        // tap is ignored.
        loggingIn = true;
        ((ExtendedActivity) getActivity()).showProgressDialog(true);
        loginTask = new QuoteActionTask(loginIdEditText, user, password, passwordEditText, user, password);
        // The network call runs off the UI thread. Its reply reaches onMessageReceived, and the
        // result is then posted back to the UI thread.
        new Thread(loginTask).start();
    }

    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        // Replies that are not client_auth, that arrive after the fragment has detached, or that
        // come when no login is pending are dropped.
        if (!loggingIn || getActivity() == null || !(message instanceof client_auth_response))
            return;
        loggingIn = false;
        // The prompt is copied out before posting, so the Runnable needs only this string.
        final String prompt = message.message_prompt;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoginResult(prompt);
            }
        });
    }

    @Override
    public void onRefreshComplete() {
    }

    /** The trade server could not be reached: the form can be sent again. */
    @Override
    public void onEmpty() {
        // This uses the same guard as onMessageReceived. Clearing loggingIn lets the next tap on
        // login send the form again.
        if (!loggingIn || getActivity() == null)
            return;
        loggingIn = false;
        ((ExtendedActivity) getActivity()).dismissProgressDialog(true);
        UiHelper.showMessage(getActivity(), R.string.alert_connectionerror);
    }

    /**
     * A login goes on to the one-time password or the first-login password change when the server
     * asks for one, else to the disclaimer (which opens the after-login shell); a refused one shows
     * the server's message.
     */
    public void onLoginResult(String prompt) {
        ExtendedActivity activity = (ExtendedActivity) getActivity();
        if (activity == null)
            return;
        // The dialog is dismissed before any branch, so it never stays over the next screen or a
        // message.
        activity.dismissProgressDialog(true);
        // Success is judged by the session's logged-in state, not by the prompt, and the prompt is
        // shown only on failure.
        if (ClientSession.INSTANCE.isLoggedIn()) {
            client_auth_response auth = ClientSession.INSTANCE.getClientAuthResponse();
            // If an SMS or email code is required, this goes to OTPActivity even when
            // pwd_change_required is "Y". With no code and "Y", it goes to firstLoginActivity. Any
            // other value, including null, goes to the disclaimer.
            Class<?> next = auth.shouldUseSMSAuthCode() || auth.shouldUseEmailAuthCode() ? OTPActivity.class
                    : "Y".equals(auth.pwd_change_required) ? firstLoginActivity.class : SecDisclaimerActivity.class;
            startActivity(new Intent(activity, next));
        } else if (prompt != null && !prompt.isEmpty()) {
            UiHelper.showMessage(activity, prompt);
        } else {
            // A missing or empty prompt falls back to the generic failure text.
            UiHelper.showMessage(activity, R.string.login_failed_alert);
        }
    }
}
