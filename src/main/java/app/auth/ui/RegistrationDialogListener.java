/*
 * Runs the registration dialog's buttons, chosen by action. Action 0 turns the encrypted
 * registration data held by the LanberelRegistrationView into an account: it clears the saved
 * registration data, decrypts the secret in two layers, stores the label, info, extra and name
 * maps keyed by accountId, and builds an otpauth TOTP URI that LoginFragment adds, alone or
 * followed by login and closing the activity in direct login mode. When opened from login, it then
 * broadcasts the trading account and the bio account to the login page. Actions 1 and 3 load the
 * registration page, and -1 opens the QR scanner when a site check fails.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.session.AppSession;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.istar.trade.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RegistrationDialogListener implements DialogInterface.OnClickListener {
	public final LanberelRegistrationView view;
	public final int action;
	public final Context context;
	/**
	 * True when the dialog was started from the login page; it picks which context is used and
	 * whether the login page broadcast is sent.
	 */
	public final boolean fromLogin;
	
	public RegistrationDialogListener(final LanberelRegistrationView view, int action, final Context context, final boolean fromLogin) {
		this.action=action;
		this.view = view;
		this.context = context;
		this.fromLogin = fromLogin;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		
		if(action==0)
			{
			
		// delete previous data first
				 AppSession.getInstance().savePreference(view.getContext(), AppSession.registrationDataKey, "");
				String decrypted="";
				
				String bioAccount="";
				
				// Failures are only logged. decrypted and bioAccount then stay "" and the flow
				// continues; without a secret (below) no account is made.
				try {
					decrypted=CryptoUtil.decrypt(view.encryptedSecret, AppSession.cryptoKey);
					bioAccount=CryptoUtil.decrypt(view.encryptedBioAccount, AppSession.cryptoKey);
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Expects "a,b". The key for b is a, clientAccount and keySuffix joined by spaces,
				// e.g. "k,c" decrypts c with "k <clientAccount> <keySuffix>". Any other shape
				// leaves the secret empty, and the registration is refused.
				String[] parts = decrypted.split(",");
				decrypted = "";
				if(parts.length==2) {
					try {
						decrypted = CryptoUtil.decrypt(parts[1], parts[0] + " "+view.clientAccount +" "+AppSession.keySuffix);
					} catch (InvalidKeyException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (NoSuchPaddingException e) {
						e.printStackTrace();
					} catch (InvalidAlgorithmParameterException e) {
						e.printStackTrace();
					} catch (IllegalBlockSizeException e) {
						e.printStackTrace();
					} catch (BadPaddingException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(decrypted.isEmpty()) {
					view.showMessage(context, false, view.getResources().getString(R.string.message_register_fail), 1);
					return;
				}
				
				// Stored on the view so the login page broadcast below can send it.
				view.setDecrypted_bio_account_base32(Base32Encoder.encode(bioAccount.getBytes(Charset.forName("UTF-8"))));
				
				
				
				String secretBase32="";
				
				
				// The decrypted secret's UTF-8 bytes are Base32-encoded because the otpauth URI
				// carries its secret in Base32.
				secretBase32 = Base32Encoder.encode(decrypted.getBytes(Charset.forName("UTF-8")));
				
				// Five "&&"-joined fields with maskedCacc last;
				// AccountNameDialogListener.withLabel treats that last field as the renameable
				// label.
				String accountAndLabels=view.clientAccount+"&&"+view.site+"&&"+view.cacc+"&&"+view.accountId+"&&"+view.maskedCacc;
				
				
				
				// Each map is updated in memory and then saved under its own key; registering the
				// same accountId again overwrites its entries.
				HashMap<String, String> map = AppSession.accountLabelMap;
				map.put(view.accountId, view.accountLabel);
				map = AppSession.accountInfoMap;
				map.put(view.accountId, view.accountInfo);
				map = AppSession.accountExtraMap;
				map.put(view.accountId, view.accountExtra);
				map = AppSession.accountNameMap;
				map.put(view.accountId, view.cacc);
				
				AppSession.getInstance().saveMap(view.getContext(), AppSession.accountLabelMapKey, AppSession.accountLabelMap);
				AppSession.getInstance().saveMap(view.getContext(), AppSession.accountInfoMapKey, AppSession.accountInfoMap);
				AppSession.getInstance().saveMap(view.getContext(), AppSession.accountExtraMapKey, AppSession.accountExtraMap);
				AppSession.getInstance().saveMap(view.getContext(), AppSession.accountNameMapKey, AppSession.accountNameMap);
				
				// Six-digit SHA1 TOTP with view.otpPeriod as the time step, issued under
				// clientAccount.
				Uri uri = Uri.parse("otpauth://totp/" + accountAndLabels + "?secret=" + secretBase32 +
		        		 "&issuer=" +view.clientAccount+
		                "&algorithm=SHA1&digits=6&period=" + view.otpPeriod);
				
			
				// Outside direct login mode the account is only added; in it, the account is added
				// and logged in, and the activity finishes.
				if(!AppSession.directLoginMode) {
					LoginFragment.getInstance().addAccountFromUri(view.getContext(), uri);
				}
				else {
					
					
					// From login, the dialog's context is used for hiding the loading view,
					// logging in and finishing, and addAccountAndLogin gets true as its second
					// argument; otherwise the view's own context and false are used.
					if(fromLogin) {
						final LoginFragment loginFragment = LoginFragment.getInstance();
						
						AppSession.getInstance().hideLoading(context);
						
						if(uri!=null) loginFragment.addAccountAndLogin(context, true, uri, true);
						
						((Activity)context).finish();
						
					} else {
						
						LoginFragment loginFragment = LoginFragment.getInstance();
						AppSession.getInstance().hideLoading(view.getContext());
						
						if(uri!=null) loginFragment.addAccountAndLogin(view.getContext(), false, uri, true);
						
						((Activity)view.getContext()).finish();
						
					}
					
				}
				

				// Reached on every path of action 0 past the secret check, including after
				// finish() in direct login mode.
				AppSession.getInstance().hideLoading(view.getContext());
				

				
				if(fromLogin) {
					
					String tradingAccount = "";
					
					// Any decrypt failure leaves tradingAccount empty, so clientAccount is sent instead.
					// split always yields at least one element.
					try {
						String loginAccount = ""; 
						
						loginAccount = CryptoUtil.decrypt(view.encryptedLoginAccount, AppSession.cryptoKey);
						String[] loginAccountParts = loginAccount.split(",");
						loginAccount = loginAccountParts[0];
						tradingAccount = loginAccount;
					} catch (Exception e) {
						tradingAccount = "";
					}
					
					
					Intent intent = new Intent();
					
					// The action and the sendToLoginPage extra carry the same string, which
					// receivers can match on.
					intent.setAction("sendToLoginPage");
					intent.putExtra("sendToLoginPage", "sendToLoginPage");
					intent.putExtra("trading_bioAccount_base32", view.getDecrypted_bio_account_base32());
					intent.putExtra("trading_key_client_acc", (tradingAccount.length()>0)?tradingAccount:view.clientAccount);
					
					view.getContext().sendBroadcast(intent);
					
				}
			
			} else if(action==1) { // 打开注册连接动作
				
			// Action 1 loads the registration page and hides the loading view without clearing
			// saved data; action 3 also clears it.
			view.webView.loadUrl(AppSession.getInstance().registrationUrl);
			AppSession.getInstance().hideLoading(view.getContext());
			
		} 
		else if(action==3) 
		{
			
			view.webView.loadUrl(AppSession.getInstance().registrationUrl);
			
			// delete previous data first
			 AppSession.getInstance().savePreference(view.getContext(), AppSession.registrationDataKey, "");
			AppSession.getInstance().hideLoading(view.getContext());
			
		} else if(action == -1)	{
			
			// Only the reachability result is used; when the check fails, clicking the QR scanner
			// action sends the user to scanning instead.
			boolean reachable = AppSession.getInstance().checkUrl("https://bic1.service.example/st/Web/siteMapping?action=getSiteMapping&site=");
			
			if(!reachable)
				((Activity)view.getContext()).findViewById(R.id.action_qrscanner).performClick();
			
		}
		
		
	}
}
