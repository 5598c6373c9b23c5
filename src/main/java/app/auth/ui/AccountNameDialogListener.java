/*
 * Applies a rename typed into a dialog to a stored token account. On click, the new name is built
 * with withLabel, so a five-field token keeps its first four fields and only its label changes. An
 * unchanged name does nothing, and a name already in the account store shows an error toast.
 * Otherwise the secret, certificate number and account type are read under the old name and
 * passed, with both names, to the owner: an AuthenticatorActivity updates the account and
 * refreshes its list on success, while a LoginFragment renames it itself.
 */
package app.auth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.istar.trade.R;

public final class AccountNameDialogListener implements DialogInterface.OnClickListener {
	// 0: owner is an AuthenticatorActivity, otherwise a LoginFragment
	public final int type;
	/**
	 * Cast on click to AuthenticatorActivity or LoginFragment according to type; a mismatch throws
	 * ClassCastException.
	 */
	public final Object activity;
	public final EditText nameInput;
	/**
	 * Full stored name, used both as the base for withLabel and as the key for reading the old
	 * account's data.
	 */
	public final String originalName;
	public final Context context;
	
	public AccountNameDialogListener(final Object activity, EditText nameInput, final String originalName, final Context context, final int type) {
		this.type = type;
		this.activity = activity;
		this.nameInput = nameInput;
		this.originalName = originalName;
		this.context=context;
	}
	
	/** A registered token ("acc&&site&&cacc&&id&&label") keeps its fields: only its label is renamed. */
	public static String withLabel(String originalName, String label) {
		// The -1 limit keeps trailing empty fields, so "a&&b&&c&&d&&" still splits into five. With
		// more than four fields, everything up to and including the last "&&" is kept:
		// "a&&b&&c&&d&&old" with label "new" gives "a&&b&&c&&d&&new". Fewer fields mean a plain
		// name, which the label replaces outright.
		String[] fields = originalName.split("&&", -1);
		return fields.length > 4 ? originalName.substring(0, originalName.lastIndexOf("&&") + 2) + label : label;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		String newName=withLabel(originalName, nameInput.getText().toString());
		
		if(!newName.equals(originalName)) {
			if(type==0) {
				AuthenticatorActivity authenticator=(AuthenticatorActivity)activity;
				if(authenticator.accountDb.nameExists(newName)) {
					Toast.makeText(context, R.string.error_exists,
							Toast.LENGTH_LONG).show();
				}
				else {
					// Copied from the old entry so the renamed account keeps its secret,
					// certificate number and type.
					String secret = authenticator.accountDb.getSecret(originalName);
					String certNo = authenticator.accountDb.getCertNo(originalName);
					String accountType = authenticator.accountDb.getAccountType(originalName);
					// The list is refreshed only when updateAccount reports success; on false
					// nothing further happens here.
					if(AuthenticatorActivity.updateAccount(authenticator,newName, secret, originalName, certNo, accountType)) { // it edits db as well
						authenticator.refreshAccounts(true);
					}
				}
			}
			else {
				final LoginFragment loginFragment=(LoginFragment)activity;
				if(loginFragment.accountDb.nameExists(newName)) {
					Toast.makeText(context, R.string.error_exists,
							Toast.LENGTH_LONG).show();
				}
				else {
					String secret = loginFragment.accountDb.getSecret(originalName);
					String certNo = loginFragment.accountDb.getCertNo(originalName);
					String accountType = loginFragment.accountDb.getAccountType(originalName);
					loginFragment.renameAccount(newName, secret, originalName, certNo, accountType);
				}
			}
		}
		
		
	}
}
