package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import app.auth.ui.RegistrationClickListener;
import app.auth.ui.RegistrationDialogListener;
import app.auth.ui.RegistrationWebViewClient;
import app.auth.ui.OtpType;
import app.receiver.BroadcastDispatcher;
import app.session.AppSession;
import util.ReceiverUtils;
import hk.com.lanberel.istar.trade.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Token registration through the token server's web page. The page's final view hands over a
 * registration URI ({@code qrCode} plus {@code expiry_date}, {@code isGtsLiteUser} and
 * {@code TokenOTPRefreshInterval}); the qrCode's query carries the registration:
 * {@code client_acc, site, cacc, account_id, masked_cacc, label, info, extra} and the encrypted
 * {@code secret}, {@code bio_account} and {@code login_account}. Confirming stores the token
 * (RegistrationDialogListener action 0).
 */
public final class LanberelRegistrationView extends FrameLayout {
    public static final long PAGE_TIMEOUT_MS = 30000L;

    public WebView webView;
    public View mainLayout;
    public TextView registrationTypeText;
    public EditText inputField;
    public String securitiesUrl = "";
    public String futuresUrl = "";
    public boolean finalViewHandled;

    public String clientAccount = "";
    public String site = "";
    public String cacc = "";
    public String accountId = "";
    public String maskedCacc = "";
    public String accountLabel = "";
    public String accountInfo = "";
    public String accountExtra = "";
    public String encryptedSecret = "";
    public String encryptedBioAccount = "";
    public String encryptedLoginAccount = "";
    public String otpPeriod = "30";
    public String decrypted_bio_account_base32 = "";

    public DialogInterface.OnClickListener registrationListener;
    public OtpType tokenManager;
    public Bitmap qrCodeImage;
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;
    public Activity hostActivity;
    public Uri resultUri;
    public boolean registered;
    public String userId = "";
    public String clientId = "";
    public String deviceId = "";
    public String tokenId = "";
    public String tokenSerial = "";
    public String tokenSeed = "";
    public String activationCode = "";
    public String qrCode = "";
    public String expiryDate = "";
    public String gtsLiteUser = "";
    public String refreshInterval = "";
    public String siteCode = "";
    public String serverUrl = "";
    public String appVersion = "";
    public String deviceModel = "";
    public String osVersion = "";
    public String pushToken = "";
    public String responseCode = "";
    public String responseMessage = "";
    public String errorMessage = "";
    public String ipRegistrationUrl = "";
    public String ipAltRegistrationUrl = "";
    public String preRegistrationUrl = "";
    public String defaultRegistrationUrl = "";
    public String proxyRegistrationUrl = "";
    public String proxyClientRegistrationUrl = "";

    public LanberelRegistrationView(Context context) {
        super(context);
    }

    public LanberelRegistrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /** Builds the page view and the type and manual-input rows, and listens for the idle-timeout reset. */
    public void initialize() {
        if (webView != null) {
            return;
        }
        Context context = getContext();
        hostActivity = context instanceof Activity ? (Activity) context : null;
        LinearLayout main = new LinearLayout(context);
        main.setOrientation(LinearLayout.VERTICAL);
        // the chooser (action 0) over AppSession.registrationChoices, the chosen type's page (1) and
        // the typed registration code sent (2): RegistrationClickListener
        AppSession.registrationChoices = new String[] {getResources().getString(R.string.registration_chooser_uob_securities),
                getResources().getString(R.string.registration_chooser_uob_futures)};
        securitiesUrl = AppSession.baseUrl + "SoftwareTokenRegistrationWithExtTradeSystem.aspx?site=UOBS";
        futuresUrl = AppSession.baseUrl + "SoftwareTokenRegistrationWithExtTradeSystem.aspx?site=UOBF";
        registrationTypeText = new TextView(context);
        registrationTypeText.setHint(R.string.registration_type_hint);
        registrationTypeText.setOnClickListener(new RegistrationClickListener(this, 0));
        Button open = new Button(context);
        open.setText(R.string.registration_open_page);
        open.setOnClickListener(new RegistrationClickListener(this, 1));
        inputField = new EditText(context);
        inputField.setHint(R.string.registration_code_hint);
        Button send = new Button(context);
        send.setText(R.string.registration_send);
        send.setOnClickListener(new RegistrationClickListener(this, 2));
        main.addView(registrationTypeText);
        main.addView(open);
        main.addView(inputField);
        main.addView(send);
        mainLayout = main;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new RegistrationWebViewClient(this, PAGE_TIMEOUT_MS, 4));
        addView(webView);
        addView(mainLayout);
        ReceiverUtils.registerReceiver(context, new BroadcastDispatcher(this, 6), new IntentFilter("reset_timeout"));
    }

    /** Inflated as the registration screen's regView: the page is that layout's WebView. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        WebView page = findViewById(R.id.RegistrationWebViewView);
        if (page != null) {
            removeView(webView);
            webView = page;
            webView.setWebViewClient(new RegistrationWebViewClient(this, PAGE_TIMEOUT_MS, 4));
        }
        mainLayout.bringToFront();   // the type and input rows over the page
    }

    /** Opens the registration page, first dropping any half-done registration when asked. */
    public void loadRegistrations(Context context, boolean clearData, boolean fromLogin) {
        if (clearData) {
            AppSession.getInstance().savePreference(context, AppSession.registrationDataKey, "");
        }
        finalViewHandled = false;
        String url = AppSession.getInstance().registrationUrl;
        if (url == null || url.isEmpty()) {
            url = defaultRegistrationUrl;
        }
        webView.loadUrl(url);
    }

    /** Registers the token that a registration URI describes (the passcode setup's web page). */
    public void register(Activity activity, Uri uri, boolean fromLogin) {
        hostActivity = activity;
        resultUri = uri;
        handleRegistrationUri(activity, uri, fromLogin);
        registered = true;
    }

    /** Reads the registration from the final view's URI; an expired one is refused. */
    public void handleRegistrationUri(Context context, Uri uri, boolean fromLogin) {
        String code = uri.getQueryParameter("qrCode");
        Uri registration = Uri.parse(code == null ? uri.toString() : code);
        qrCode = registration.toString();
        expiryDate = value(uri.getQueryParameter("expiry_date"));
        gtsLiteUser = value(uri.getQueryParameter("isGtsLiteUser"));
        refreshInterval = value(uri.getQueryParameter("TokenOTPRefreshInterval"));
        if (!refreshInterval.isEmpty()) {
            otpPeriod = refreshInterval;
        }
        clientAccount = value(registration.getQueryParameter("client_acc"));
        site = value(registration.getQueryParameter("site"));
        cacc = value(registration.getQueryParameter("cacc"));
        accountId = value(registration.getQueryParameter("account_id"));
        maskedCacc = value(registration.getQueryParameter("masked_cacc"));
        accountLabel = value(registration.getQueryParameter("label"));
        accountInfo = value(registration.getQueryParameter("info"));
        accountExtra = value(registration.getQueryParameter("extra"));
        encryptedSecret = value(registration.getQueryParameter("secret"));
        encryptedBioAccount = value(registration.getQueryParameter("bio_account"));
        encryptedLoginAccount = value(registration.getQueryParameter("login_account"));

        if (isExpired(expiryDate)) {
            showMessage(context, false, getResources().getString(R.string.error_qrcode_expire), 1);
            return;
        }
        new RegistrationDialogListener(this, 0, context, fromLogin).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Result of the manual input row: code 1 carries the typed registration code, which is handled
     * like the final view's URI. The loading shown on submit is hidden first.
     */
    public void onResult(int resultCode, String input) {
        AppSession.getInstance().hideLoading(getContext());
        if (resultCode == 1 && !input.isEmpty()) {
            handleRegistrationUri(getContext(), Uri.parse(input), false);
        }
    }

    /** Expiry dates are "yyyyMMddHHmmssSSS"; an unreadable one counts as expired. */
    public static boolean isExpired(String expiry) {
        if (expiry.isEmpty()) {
            return false;
        }
        try {
            return new Date().after(new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(expiry));
        } catch (ParseException e) {
            return true;
        }
    }

    public static String value(String text) {
        return text == null ? "" : text;
    }

    /** Shows a message; OK runs RegistrationDialogListener's {@code action} (-1: none). */
    public void showMessage(Context context, boolean cancelable, String message, int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.alert_ok_title,
                action == -1 ? null : new RegistrationDialogListener(this, action, context, false));
        alertDialog = builder.show();
    }

    /** User activity on the page restarts the authenticator's idle timeout. */
    public void setLoginTimeout() {
        LanberelFragmentMainActivity.resetIdleTimer();
    }

    public String getDecrypted_bio_account_base32() {
        return decrypted_bio_account_base32;
    }

    public void setDecrypted_bio_account_base32(String value) {
        decrypted_bio_account_base32 = value;
    }
}
