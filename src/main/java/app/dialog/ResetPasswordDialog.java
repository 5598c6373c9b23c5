/*
 * Shows the reset-password verification dialog with the input area chosen by the static
 * authMethod. Only method 1 (SMS) wires the resend button, its 60.5 s timer and the left and right
 * buttons; the right button submits through ActionClickListener kind 0. That listener reads the
 * static resetActivity for the username, email and phone, so the caller must set resetActivity and
 * authMethod before showing the dialog. The timer is created with the fragment, started in
 * onCreateDialog and cancelled in onDestroyView.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;

public final class ResetPasswordDialog extends DialogFragment {
	public View dialogView;
	public Button resendButton;
	/**
	 * Built as a field so it exists before onCreateDialog; as a kind 0 timer it writes to
	 * resendTimerText and re-enables resendButton when it finishes.
	 */
	public final ActionCountDownTimer resendTimer = new ActionCountDownTimer(this);
	public TextView resendTimerText;
	public static NewResetPasswordActivity resetActivity;
	/**
	 * 1 shows the SMS area, 2 email, 3 second password and 4 token; any other value hides all
	 * four.
	 */
	public static int authMethod;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_DeviceDefault_Dialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.login_dialog_view, null);
		// Runs before the button lookups, so the chosen area is already visible when its views are
		// wired.
		setAuthMethodView(this.dialogView);

		if (authMethod == 1) {
			this.resendButton = (Button) this.dialogView.findViewById(R.id.SMSresendBtn);
			this.resendTimerText = (TextView) this.dialogView
					.findViewById(R.id.SMSresendTimer);
		}

		// resendButton is assigned only for method 1, so other methods never start the timer.
		if (resendButton != null) {
			resendButton.setEnabled(false);
			// Starts grey and disabled; the timer's onFinish enables it again and turns it blue.
			resendButton.setTextColor(Color.rgb(169, 169, 169));
			resendTimer.start();
		}

		if (authMethod == 1) {
			Button leftButton = (Button) this.dialogView
					.findViewById(R.id.left_button);
			Button rightButton = (Button) this.dialogView
					.findViewById(R.id.right_button);
			EditText authCodeEditText = (EditText) this.dialogView
					.findViewById(R.id.smsloginViewCode);

			leftButton.setOnClickListener(new androidx.appcompat.app.ScreenClickListener(this, 3));
			// The code EditText is passed as arg so the listener can read and check it on click.
			rightButton.setOnClickListener(new ActionClickListener(0, this,
					authCodeEditText));
		}

		// Alpha 0 makes the window fully transparent, so only the inflated view's own background
		// shows.
		Drawable d = new ColorDrawable(0x00FFFFFF);

		// Set background transparent to hide the square corner of dialog.
		dialog.getWindow().setBackgroundDrawable(d);

		// Setup content and layout.
		dialog.getWindow().setContentView(this.dialogView);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dim level.
		lp.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(lp);

		// FLAG_DIM_BEHIND makes the dimAmount set above take effect.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Touching outside does not dismiss the dialog; it closes only through its buttons.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	@Override
	public final void onDestroyView() {
		// Cancelled before super so no further tick or finish touches views that are being
		// destroyed.
		resendTimer.cancel();
		super.onDestroyView();
	}

	//Hide other containers except for desired one
	public void setAuthMethodView(View parentView) {
		View smsAuthMethodView = parentView.findViewById(R.id.smsloginView);
		View emailAuthMethodView = parentView.findViewById(R.id.emailloginView);
		View secondPwAuthMethodView = parentView
				.findViewById(R.id.secondpwloginView);
		View tokenAuthMethodView = parentView
				.findViewById(R.id.tokenloginView);

		// All four areas are hidden first so at most one ends up visible.
		smsAuthMethodView.setVisibility(View.GONE);
		emailAuthMethodView.setVisibility(View.GONE);
		secondPwAuthMethodView.setVisibility(View.GONE);
		tokenAuthMethodView.setVisibility(View.GONE);

		if (authMethod == 1) {
			smsAuthMethodView.setVisibility(View.VISIBLE);
		} else if (authMethod == 2) {
			emailAuthMethodView.setVisibility(View.VISIBLE);
		} else if (authMethod == 3) {
			secondPwAuthMethodView.setVisibility(View.VISIBLE);
		} else if (authMethod == 4) {
			tokenAuthMethodView.setVisibility(View.VISIBLE);
		}
	}
}
