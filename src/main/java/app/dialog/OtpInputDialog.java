package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import hk.com.lanberel.istar.trade.R;

/**
 * Asks for the one-time password of a scanned registration QR code. In mode 1 the field starts
 * with defaultText, the OTP decoded from the code. A matching entry broadcasts
 * "scanQRcode_OTPCorrect", which goes on with the registration; a wrong entry or cancel
 * broadcasts "scanQRcode", which restarts the scanner.
 */
public class OtpInputDialog extends AlertDialog {
    public Activity activity;
    public String message;
    public int mode;
    public String defaultText;

    public OtpInputDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void show() {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (mode == 1 && defaultText != null) {
            input.setText(defaultText);
        }
        setMessage(message);
        setView(input);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.alert_ok_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().toString().trim().equals(defaultText)) {
                    activity.sendBroadcast(new Intent("scanQRcode_OTPCorrect"));
                } else {
                    new AlertDialog.Builder(activity).setMessage(R.string.error_qrcode_wrong)
                            .setPositiveButton(R.string.alert_ok_title, null).show();
                    activity.sendBroadcast(new Intent("scanQRcode"));
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.alert_cancel_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.sendBroadcast(new Intent("scanQRcode"));
            }
        });
        super.show();
    }
}
