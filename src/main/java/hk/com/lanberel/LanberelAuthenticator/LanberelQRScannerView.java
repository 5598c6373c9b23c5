package hk.com.lanberel.LanberelAuthenticator;

import app.receiver.BroadcastDispatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.auth.ui.ScannerDialogClickListener;

import com.google.zxing.Result;

import app.dialog.OtpInputDialog;

import hk.com.lanberel.istar.trade.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import app.session.AppSession;

import util.ReceiverUtils;


public class LanberelQRScannerView extends FrameLayout implements ZXingScannerView.ResultHandler {

	/**
	 * Set only by handleResult. isGtsLiteUser keeps its previous value when a scan omits it, while
	 * the decoded fields become null when their names are missing.
	 */
	public String authority = "";
	public String path = "";

	public String scheme = "";
	public String isGtsLiteUser = "";
	
	public String otp = "";
	public String site = "";
	public String cacc = "";
	public String expiryDate = "";
	public String maskedCacc = "";
	public String spare1 = "";
	public String spare2 = "";
	public String spare3 = "";
	public String spare4 = "";
	public String spare5 = "";

	/** Host (with port) of the scanned URI; the registration request goes back to it. */
	public String host = "";
	/** The decoded site and cacc, as sent in the registration request. */
	public String siteId = "";
	public String clientAccount = "";

	/** Set from the token server's reply to the registration request (TaskRunnable 14). */
	public String swToken = "";
	public String brokerName = "";
	public String brokerImage = "";
	public String brokerInfoUrl = "";
	public String registrationId = "";

	/** The account that confirming the success dialog adds (ScannerDialogClickListener 0). */
	public String accountId = "";
	public String accountLabel = "";
	public String accountInfo = "";
	public String accountName = "";
	public String encodedSecret = "";

	public LanberelQRScannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LanberelQRScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/*
	 * To handle the scanned QRcode.
	 * In this method, QRcode info will be decoded. This method is also
	 * responsible for calling OTP input dialog or error dialog.
	 */
	@Override
	public final void handleResult(Result rawResult) {
		Log.e("Handler", rawResult.getBarcodeFormat().toString());
		Uri uri = Uri.parse(rawResult.getText());
		String msg = "";
		// The text may appear anywhere in the URI. Anything else gets the type 1 error dialog.
		if (uri.toString().contains("SoftwareTokenAction")) {
			this.authority = uri.getAuthority();
			this.host = uri.getAuthority();
			this.path = uri.getPath();
			this.scheme = uri.getScheme();
			String encodeKey = "";
			for (String parameter : uri.getQueryParameterNames()) {
				String value = uri.getQueryParameter(parameter);
				if (parameter.equals("key")) {
					encodeKey = value;
				} else if (parameter.equals("isGtsLiteUser")) {
					this.isGtsLiteUser = value;
				}
			}
			
			// Decode QR Code
			if (!AppSession.getInstance().isEmpty(encodeKey)) {
				msg = AppSession.getInstance().decode(encodeKey.trim());
				Map<String, String> responseMap = new HashMap<String, String>();
				// The decoded text is read as name=value pairs joined by '&'. For example,
				// "otp=123456&site=X" maps otp to "123456". A repeated name keeps its last value,
				// and only the text between the first and second '=' is kept. A part without '=' is
				// skipped, and an empty value is kept as "".
				String[] response = msg.trim().split("&");
				for (int i = 0; i < response.length; i++) {
					if (response[i].contains("=")) {
						String[] split = response[i].split("=", -1);
						responseMap.put(split[0], split[1]);
					}
				}

				this.otp = responseMap.get("otp");
				this.site = responseMap.get("site");
				this.cacc = responseMap.get("cacc");
				this.expiryDate = responseMap.get("expiry_date");
				this.maskedCacc = responseMap.get("masked_cacc");
				this.siteId = this.site;
				this.clientAccount = this.cacc;

				// The expiry date is 17 digits running from year to milliseconds, read in the
				// device's default time zone.
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				Date currentDate = null, expireDate = null;
				try {
					// A code without an expiry date is read as one whose date does not parse.
					expireDate = df.parse(this.expiryDate == null ? "" : this.expiryDate);
					currentDate = new Date();
					// If Expiry date is before the current date, show error
					if (currentDate.after(expireDate)) {
						this.showDialog(1, this.getResources().getString(R.string.error_qrcode_expire));
					} else {
						Activity act = (Activity) this.getContext();
						String notice = this.getResources().getString(R.string.message_input_otp);
						String defaultStr = this.otp;
						OtpInputDialog editDialog = new OtpInputDialog(act);
						editDialog.activity = act;
						editDialog.message = notice;
						// The dialog is prefilled with the decoded otp.
						editDialog.mode = 1;
						editDialog.defaultText = defaultStr;
						editDialog.show();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			// QRCode Error Dialog
			this.showDialog(1, this.getResources().getString(R.string.error_qrcode_wrong));
		}
	}

	/*
	 * Method for initializing the view. Registers the receiver
	 * for the scan broadcasts
	 */
	public final void initView() {
		inflate(getContext(), R.layout.lanberel_view_qrscanner, this);
		// Each inflation overwrites the shared AppSession.scannerView.
		AppSession.scannerView = findViewById(R.id.zxingScannerView);
		IntentFilter filter = new IntentFilter();
        filter.addAction("scanQRcode");
        filter.addAction("scanQRcode_OTPCorrect");
        // Both scan actions go through BroadcastDispatcher with selector 5.
        ReceiverUtils.registerReceiver(getContext(), scanReceiver, filter);
	}

	/** The scan answers of this view only: a view left behind takes no more of them. */
	public final BroadcastDispatcher scanReceiver = new BroadcastDispatcher(this, 5);

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(scanReceiver);
	}
	
	/*
	 * Result of the registration request: type 0 (registered) takes the server's token as the
	 * account to add, keyed by the registration id and labelled with the broker; type 1 is a
	 * failure. Either way the message is shown in the result dialog.
	 */
	public final void showResult(int type, String message) {
		if (type == 0) {
			this.accountId = this.registrationId;
			this.accountLabel = this.brokerName;
			this.accountInfo = this.brokerInfoUrl;
			this.accountName = this.clientAccount;
			this.encodedSecret = this.swToken;
		}
		this.showDialog(type, message);
	}

	/*
	 * Dialog to show success / fail message according to parameter
	 */
	public final void showDialog(int type, String message) {
		// Type 0 gets the success title and type 1 the failure title. Other types get no title,
		// and the OK listener receives the type.
		AlertDialog.Builder setupAlert = new AlertDialog.Builder(getContext());
		setupAlert.setMessage(message);
		if (type == 0) {
			setupAlert.setTitle(this.getResources().getString(
					R.string.message_register_success));
		} else if (type == 1) {
			setupAlert.setTitle(this
					.getResources().getString(
							R.string.message_register_fail));
		}
		setupAlert.setPositiveButton(R.string.alert_ok_title,
				new ScannerDialogClickListener(this, type, 0));
		setupAlert.show();
	}
}
