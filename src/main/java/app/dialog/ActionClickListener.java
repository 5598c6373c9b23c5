/*
 * Handles clicks for several screens through one listener, where kind picks the branch and fixes
 * how owner and arg are cast. Kind 0 reads the typed code plus the username, email and phone
 * fields of the static ResetPasswordDialog.resetActivity, builds a verify_reset_token request and
 * sends it through ClientSession. Kind 1 records the chosen user in AppSession and opens the
 * password input screen. Kind 2 saves the disclaimer choice and restarts into the main activity.
 * Kind 3 builds URL-encoded post data and opens a web view. Any other kind shows a progress dialog
 * and posts an ActionRunnable one second later.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.auth.ui.LoginFragment;
import app.auth.ui.TokenRowAdapter;
import app.auth.ui.UserHolder;
import core.AppContext;
import app.session.AppSession;

import hk.com.lanberel.LanberelAuthenticator.LanberelDisclaimerActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.activity.openAccount.NotificateActivtiy;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.AYQuote;
import hk.com.lanberel.xml.model.user_cme_info_enq_response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.dispatch.ActionRunnable;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;

/**
 * One listener for several screens. kind fixes the runtime types of owner and arg: 0 is
 * ResetPasswordDialog with the code EditText, 1 is TokenRowAdapter with UserHolder, 2 is
 * LanberelDisclaimerActivity with a String, and 3 is QuotePriceActivity with the content URL. Any
 * other kind is NotificateActivtiy with arg unused. A mismatch throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
	/**
	 * Chosen once by the constructor; values 0 to 3 have their own branch and every other value
	 * falls through to the default branch.
	 */
	public final int kind;
	public final Object owner;
	public final Object arg;

	public ActionClickListener(int kind, Object owner, Object arg) {
		this.kind = kind;
		this.owner = owner;
		this.arg = arg;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
		case 0: {
			ResetPasswordDialog self = (ResetPasswordDialog) owner;
			EditText authCodeEditText = (EditText) arg;

			// The code is not trimmed, so a code of only spaces passes the empty check and is sent
			// as typed.
			String authCode = authCodeEditText.getText().toString();
			// An empty code shows a message and returns before any request is built.
			if (authCode.isEmpty()) {
				UiHelper.showMessage(self.getActivity(), R.string.cssf_empty_token);
				return;
			}

			// Reads the static resetActivity, which must be set before this click; if it is null
			// the click throws NullPointerException.
			EditText usernameEditText = ResetPasswordDialog.resetActivity
					.getUsernameEditText();
			String username = usernameEditText.getText().toString().trim();

			EditText emailEditText = ResetPasswordDialog.resetActivity
					.getEmailEditText();
			EditText phoneEditText = ResetPasswordDialog.resetActivity
					.getPhoneEditText();

			// Hidden or missing fields keep their defaults, so an SMS-only layout sends an empty
			// email and the phone value "3".
			String email = "";
			if (emailEditText != null && emailEditText.isShown()) {
				email = emailEditText.getText().toString().trim();
			}
			String phone = "3";
			if (phoneEditText != null && phoneEditText.isShown()) {
				phone = phoneEditText.getText().toString().trim();
			}

			// Read again from the same field without trimming, so the token equals authCode.
			String postData = authCodeEditText.getText().toString();

			ApiRequest apiRequest = new ApiRequest();
			XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
			requestMessage.a_type = "verify_reset_token";
			requestMessage.login_id = username;
			requestMessage.message_prompt = "Y";
			if (email != null)
				requestMessage.email = email;
			if (phone != null)
				requestMessage.mobile = phone;
			requestMessage.type = "INTERNET";
			requestMessage.token = postData;

			// The request is sent only when prepareRequest returns true; otherwise the click ends
			// silently.
			if (apiRequest.prepareRequest()) {
				ClientSession.INSTANCE.sendRequest(apiRequest);
			}
		}
			break;
		case 1: {
			TokenRowAdapter adapter = (TokenRowAdapter) owner;

			// Edit mode is cleared before the user to delete is stored and the next screen opens.
			LoginFragment.editMode = false;
			UserHolder holder = (UserHolder) arg;

			// Store data.
			AppSession.getInstance().setUserToBeDelete(holder.user);

			// The adapter's host is cast to LoginFragment, so an adapter hosted elsewhere throws
			// ClassCastException.
			LoginFragment self = (LoginFragment) adapter.host;
			Intent intent = new Intent(
					self.getActivity(),
					LanberelInputPasswordActivity.class);
			self.getActivity().startActivity(intent);

		}
			break;
		case 2: {
			LanberelDisclaimerActivity self = (LanberelDisclaimerActivity) owner;
			String action = (String) arg;

			AppSession appSession = AppSession.getInstance();
			// Saves the string passed as arg under disclaimerKey before any navigation.
			appSession.savePreference(
					AppContext.getGlobalContext(),
					AppSession.disclaimerKey, action);

			// The intent is built on the application context, which is why FLAG_ACTIVITY_NEW_TASK
			// is added below; the launch does not depend on the disclaimer activity after finish.
			Intent intent = new Intent(AppContext.getGlobalContext(),
					LanberelFragmentMainActivity.class);

			self.finish();

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ShowTuto","Y");

			AppContext.getGlobalContext().startActivity(intent);
		}
			break;
		case 3: {
			QuotePriceActivity self = (QuotePriceActivity) owner;

			Intent intent = new Intent(self,
					SecWebViewReDirectActivity.class);
			ClientSession clientSession = ClientSession.INSTANCE;
			user_cme_info_enq_response cmeInfo = clientSession.getUserCMEInfo();
			// With no CME info the key stays empty, and each part below is appended only when
			// QuotePriceActivity.hasText accepts it.
			String accessKey = "";
			if (cmeInfo != null) {
				accessKey = clientSession.getUserCMEInfo().tv_access_key();
			}
			intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
			intent.putExtra(ActionBarFragment.KEY_SHOW_RIGHT, true);
			intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, false);

			Bundle postDataBundle = new Bundle();

			// Example: key "a b", exchange "HK" and product "X&Y" with no group give
			// "t=a+b&exchangeCode=HK&productCode=X%26Y"; if the key is skipped, the string starts
			// with "&exchangeCode=".
			String postData = "";
			if (QuotePriceActivity.hasText(self, accessKey)) {
				try {
					// UTF-8 is required on every Java platform, so the empty catch is not expected
					// to run; if it did, the raw value would be appended.
					accessKey = URLEncoder.encode(accessKey, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				postData += "t=" + accessKey;

			}
			AYQuote quoteLocal = self.quote;
			if (quoteLocal != null) {

				String exchangeCodeLocal = quoteLocal.exchange_code;
				String productCodeLocal = quoteLocal.product_code;
				String productGroupLocal = self.productGroup;
				if (QuotePriceActivity.hasText(self, exchangeCodeLocal)) {
					try {
						exchangeCodeLocal = URLEncoder.encode(
								exchangeCodeLocal, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					postData += "&exchangeCode=" + exchangeCodeLocal;

				}
				if (QuotePriceActivity.hasText(self, productCodeLocal)) {
					try {
						productCodeLocal = URLEncoder.encode(productCodeLocal,
								"UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					postData += "&productCode=" + productCodeLocal;

				}
				if (QuotePriceActivity.hasText(self, productGroupLocal)) {
					try {
						productGroupLocal = URLEncoder.encode(productGroupLocal,
								"UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					postData += "&productGroup=" + productGroupLocal;
				}

			}

			// The post data is wrapped in a Bundle under "postData", and that Bundle travels under
			// the extra "isShowUrlViewChart".
			postDataBundle.putString("postData", postData);
			String contentUrl = (String) arg;
			intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, contentUrl);
			intent.putExtra("isShowUrlViewChart", postDataBundle);
			self.startActivity(intent);
		}
			break;
		default: {
			NotificateActivtiy self = (NotificateActivtiy) owner;

			self.showProgressDialog(false, new String[0]);

			// The follow-up work runs one second later, and the ActionRunnable is given this
			// listener and the code 23.
			AppContext.postDelayed(new ActionRunnable(
					this, 23), 1000L);
		}
			break;

		}
	}
}
