/*
 * Drives countdown UIs for several screens from one CountDownTimer subclass, where kind picks the
 * casting and the branch in onTick and onFinish. onTick shows the remaining seconds, from
 * millisUntilFinished / 1000, in each screen's own format. onFinish restores controls, clears
 * per-row OTP entries in AppSession, triggers a refresh or ends the idle session. The targets' own
 * constructors fix the durations: 90 s for an OTP row, 60.5 s for the reset dialog and 100 s for
 * OTPActivity; other kinds use the general constructor.
 */
package app.dialog;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.auth.ui.LoginFragment;
import app.auth.ui.OtpViewHolder;
import app.dispatch.ClientSession;
import app.session.AppSession;

import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.OTPActivity;
import hk.com.lanberel.ui.activity.ShowPasscodeActivity;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.ResendFragment;

/**
 * kind selects the target type. 0 is ResetPasswordDialog, 1 is OtpViewHolder, 2 is
 * LanberelFragmentMainActivity (finish only), 3 is AccountSummaryFragment, 4 is ResendFragment and 5
 * is OTPActivity; any other value is ShowPasscodeActivity. Ticks are always one second apart.
 */
public final class ActionCountDownTimer extends CountDownTimer {
	public final int kind;
	public final Object target;

	/**
	 * General constructor; the caller chooses the duration and kind, and the interval is one
	 * second.
	 */
	public ActionCountDownTimer(Object target, long millisInFuture, int kind) {
		super(millisInFuture, 1000L);
		this.kind = kind;
		this.target = target;
	}

	public ActionCountDownTimer(OtpViewHolder holder) {
		// Each OTP row counts down 90 seconds, and the seconds value also drives the progress bar.
		super(90000, 1000);
		kind = 1;
		target = holder;
	}

	@Override
	public void onTick(long tick) {
		switch (kind) {
		case 0: {
			ResetPasswordDialog self = (ResetPasswordDialog) target;
			// The timer view is looked up again on every tick, and any failure, such as a missing
			// view, is swallowed so the countdown keeps going.
			try {
				self.resendTimerText = (TextView) self.dialogView
						.findViewById(R.id.SMSresendTimer);
				// Minutes are fixed at 00, so 45300 ms shows "00:45"; counts of 100 s or more
				// would print three digits.
				self.resendTimerText.setText(String.format("00:%02d", tick / 1000));
			} catch (Throwable throwable) {
			}
		}
			break;

		case 1: {
			OtpViewHolder holder = (OtpViewHolder) target;
			long sec = tick / 1000;

			holder.countdownText.setText("" + sec);
			holder.progressBar.setProgress((int) sec);
			// The latest seconds are stored per row key rowData[3], and onFinish removes that key.
			AppSession.otpCountdownMap.put(holder.rowData[3], "" + sec);
		}
			break;

		// Ticks do nothing for kind 2; only the finish acts.
		case 2:
			break;

		case 4: {
			try {
				ClientSession clientSession = ClientSession.INSTANCE;
				boolean shouldUseEmailAuth = clientSession
						.getClientAuthResponse().shouldUseEmailAuthCode();

				ResendFragment self = (ResendFragment) target;
				// When both SMS and email flags are true, the SMS view wins because it is assigned
				// last; when neither is true, the previous resendTimerText is kept.
				if (shouldUseEmailAuth) {
					self.resendTimerText = (TextView) self.rootView
							.findViewById(R.id.EMAILresendTimer);
				}
				if (clientSession.getClientAuthResponse()
						.shouldUseSMSAuthCode()) {
					self.resendTimerText = (TextView) self.rootView.findViewById(R.id.SMSresendTimer);
				}
				self.resendTimerText.setText(String.format("00:%02d", tick / 1000));
			} catch (Throwable throwable) {
			}
		}
			break;

		case 3: {
			// The setting is read on every tick, so turning auto reload off stops the label
			// updates mid-count.
			boolean autoReload = ExtendedApplication.appSettings.autoReloadEnabled;
			if (autoReload) {
				AccountSummaryFragment self = (AccountSummaryFragment) target;
				TextView textView = self.lastUpdatedView;
				StringBuilder sb = new StringBuilder();
				sb.append(self.lastUpdatedText);
				sb.append(self.getActivity().getResources()
						.getString(R.string.footer_reloadin_text));
				sb.append(" ");
				sb.append(tick / 1000);
				textView.setText(sb.toString());
			}
		}
			break;

		case 5: {
			OTPActivity self = (OTPActivity) target;

			SpannableString ss = new SpannableString(self.getResources()
					.getString(R.string.otp_message_4) + " ("
					+ (tick / 1000) + ")");
			// The underline covers the whole text, the count included.
			ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
			self.resendTextView.setText(ss);
		}
			break;

		default: {
			ShowPasscodeActivity self = (ShowPasscodeActivity) target;

			View submitButton = self.submitButton;

			submitButton.setEnabled(false);
			submitButton.setAlpha(0.5f);

			String timerText = self.getResources()
					.getText(R.string.login_fringerprint_show_passcode_timer_caption)
					.toString();
			// The caption's "%s" is replaced literally rather than through String.format, so 7400
			// ms gives "7".
			timerText = timerText.replace("%s", "" + (tick / 1000));

			self.timerCaption.setText(timerText);
			// The remaining time is saved on each tick so the activity can read it.
			self.remainingMillis = tick;
		}
			break;
		}
	}

	@Override
	public void onFinish() {
		switch (kind) {
		case 1: {
			OtpViewHolder holder = (OtpViewHolder) target;

			// The code is hidden and the show button returns once the OTP display time runs out.
			holder.codeView.setVisibility(View.INVISIBLE);
			holder.showButton.setVisibility(View.VISIBLE);
			holder.countdownText.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);

			// Clear data.
			AppSession.otpCodeMap.remove(holder.rowData[3]);
			// The timer entry for the row is removed along with its code and countdown, so the row
			// holds no stale state.
			AppSession.otpTimerList.remove(holder.rowData[3]);
			AppSession.otpCountdownMap.remove(holder.rowData[3]);

			((LoginFragment) holder.adapter.host).setCountingDown(false);
		}
			break;

		case 0: {
			ResetPasswordDialog self = (ResetPasswordDialog) target;

			self.resendButton.setEnabled(true);
			self.resendButton.setTextColor(Color.rgb(0, 191, 255));
			self.resendTimer.cancel();
		}
			break;

		case 3: {
			AccountSummaryFragment self = (AccountSummaryFragment) target;
			// The reloading text depends on auto reload, but the refresh button is clicked in
			// either case.
			boolean autoReload = ExtendedApplication.appSettings.autoReloadEnabled;
			if (autoReload) {
				TextView textView = self.lastUpdatedView;
				StringBuilder sb = new StringBuilder();
				sb.append(self.lastUpdatedText);
				sb.append(self.getActivity().getResources()
						.getString(R.string.footer_reloading_text));
				textView.setText(sb.toString());
			}
			View refreshButton = self.refreshButton;
			refreshButton.callOnClick();
		}
			break;

		case 4: {
			ClientSession clientSession = ClientSession.INSTANCE;

			boolean shouldUseEmailAuth = clientSession
					.getClientAuthResponse().shouldUseEmailAuthCode();

			ResendFragment self = (ResendFragment) target;
			// Same precedence as in onTick: SMS overrides email, and with neither flag the
			// previously held button is re-enabled.
			if (shouldUseEmailAuth) {
				self.resendButton = (Button) self.rootView.findViewById(R.id.EMAILresendBtn);
			}
			if (clientSession.getClientAuthResponse().shouldUseSMSAuthCode()) {
				self.resendButton = (Button) self.rootView.findViewById(R.id.SMSresendBtn);
			}

			self.resendButton.setEnabled(true);
			self.resendButton.setTextColor(Color.rgb(0, 191, 255));
			self.resendTimer.cancel();
		}
			break;

		case 2: {
			LanberelFragmentMainActivity self = (LanberelFragmentMainActivity) target;

			// The static idle timer is cancelled first, then the timeout is handled, and the
			// session is marked expired last.
			LanberelFragmentMainActivity.idleTimer.cancel();
			self.onIdleTimeout();

			AppSession.sessionExpired = true;
		}
			break;

		case 5: {
			OTPActivity self = (OTPActivity) target;
			self.countDownTimer.cancel();
			SpannableString content = new SpannableString(self
					.getResources().getString(R.string.otp_message_4));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			self.resendTextView.setText(content);
			// Clearing timerRunning lets OTPActivity know no countdown is active.
			self.timerRunning = false;
		}
			break;

		default: {
			ShowPasscodeActivity self = (ShowPasscodeActivity) target;

			View submitButton = self.submitButton;

			// The submit button, disabled and dimmed on each tick, is restored, and the caption
			// switches to the expired text.
			submitButton.setEnabled(true);
			submitButton.setAlpha(1f);

			String timerText = self
					.getResources()
					.getText(R.string.login_fringerprint_show_passcode_timer_expired_caption)
					.toString();

			self.timerCaption.setText(timerText);
		}
			break;
		}
	}

	public ActionCountDownTimer(ResetPasswordDialog self) {
		// 60500 ms leaves room so the first tick shows 60 by integer division (60500 / 1000 = 60)
		// rather than 59.
		super(60500, 1000);
		kind = 0;
		target = self;
	}

	public ActionCountDownTimer(OTPActivity activity) {
		super(100000L, 1000L);
		kind = 5;
		target = activity;
	}
}
