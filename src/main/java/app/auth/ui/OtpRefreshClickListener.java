package app.auth.ui;

import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;

import app.ui.task.TaskRunnable;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import ui.dispatch.DispatchRunnable;

public final class OtpRefreshClickListener implements View.OnClickListener {
	public final AuthenticatorActivity activity;
	public final Handler handler;
	public final AccountRow account;
	// set instead of activity for rows of the login fragment
	public final LoginFragment fragment;
	
	public OtpRefreshClickListener(final AuthenticatorActivity activity, final AccountRow account) {
		this.activity = activity;
		// The Handler binds to the looper of the constructing thread, so this must be built on a
		// looper thread.
		handler = new Handler();
		this.account = account;
		this.fragment = null;
	}

	public OtpRefreshClickListener(final LoginFragment fragment, final TokenEntry entry) {
		this.activity = null;
		this.fragment = fragment;
		handler = new Handler();
		this.account = entry;
	}
	
	@Override
	public void onClick(final View v) {
		// A login fragment row shows its next code; the fragment clears it again later.
		if (fragment != null) {
			try {
				fragment.showNextPin((TokenEntry) account);
			} catch (OtpGenerationException e) {
				throw new RuntimeException("Failed to generate OTP for account", e);
			}
			return;
		}
		// Matches by identity (==), not equals. An account missing from the list throws.
		int accountIndex = -1;
		for (int i = 0; i < activity.accounts.length; i++) {
			if (activity.accounts[i] == account) {
				accountIndex = i;
				break;
			}
		}
		if (accountIndex == -1) {
			throw new RuntimeException("Account not in list: " + account);
		}
		
		try {
			activity.computeOtp(account.name, accountIndex, true);
		} catch (OtpGenerationException e) {
			throw new RuntimeException("Failed to generate OTP for account", e);
		}
		
		// Reached only if the OTP was computed, since a failure throws above.
		account.needsRefresh = false;
		activity.accountAdapter.notifyDataSetChanged();
		// schedule the follow-up updates for this account
		handler.postDelayed(new TaskRunnable(this, 12), DateUtils.SECOND_IN_MILLIS * 5);
		// TaskRunnable 12 runs after 5 s. DispatchRunnable 5 hides the code just shown after 120 s.
		handler.postDelayed(new DispatchRunnable(new AuthenticatorPinCallback(activity, (PinEntry) account), ((PinEntry) account).pin, 5, false), DateUtils.SECOND_IN_MILLIS * 120);
	}
}
