package app.auth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.istar.trade.R;

/**
 * Renames an account when the dialog is confirmed. An unchanged name does nothing. A name already
 * in the db shows an error toast and leaves the account untouched.
 */
public final class AccountNameDialogListener implements DialogInterface.OnClickListener {
	// 0: owner is an AuthenticatorActivity, otherwise a LoginFragment
	public final int type;
	public final Object activity;
	public final EditText nameInput;
	public final String originalName;
	public final Context context;
	
	public AccountNameDialogListener(final Object activity, EditText etAccountName, final String originalName, final Context context, final int type) {
		this.type = type;
		this.activity = activity;
		this.nameInput = etAccountName;
		this.originalName = originalName;
		this.context=context;
	}
	
	/** A registered token ("acc&&site&&cacc&&id&&label") keeps its fields: only its label is renamed. */
	public static String withLabel(String originalName, String label) {
		String[] fields = originalName.split("&&", -1);
		return fields.length > 4 ? originalName.substring(0, originalName.lastIndexOf("&&") + 2) + label : label;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		String s=withLabel(originalName, nameInput.getText().toString());
		String orignal=originalName;
		
		if(!s.equals(orignal)) {
			if(type==0) {
				AuthenticatorActivity at_this=(AuthenticatorActivity)activity;
				if(at_this.accountDb.nameExists(s)) {
					Toast.makeText(context, R.string.error_exists,
							Toast.LENGTH_LONG).show();
				}
				else {
					// Secret, cert number and account type are read under the old name before the
					// update, which receives both the old and new names.
					String old_name = at_this.accountDb.getSecret(orignal);
					String cerno = at_this.accountDb.getCertNo(originalName);
					String newacc = at_this.accountDb.getAccountType(orignal);
					// The list is refreshed only when updateAccount reports success.
					if(AuthenticatorActivity.updateAccount(at_this,s, old_name, originalName, cerno, newacc)) { // it edits db as well
						at_this.refreshAccounts(true);
					}
				}
			}
			else {
				// Any type other than 0 goes through LoginFragment.renameAccount, and no refresh
				// is done here.
				final LoginFragment lf_this=(LoginFragment)activity;
				if(lf_this.accountDb.nameExists(s)) {
					Toast.makeText(context, R.string.error_exists,
							Toast.LENGTH_LONG).show();
				}
				else {
					LoginFragment this2=(LoginFragment)activity;
					String old_name = this2.accountDb.getSecret(orignal);
					String cerno = lf_this.accountDb.getCertNo(originalName);
					String newacc = lf_this.accountDb.getAccountType(orignal);
					((LoginFragment)activity).renameAccount(s, old_name, originalName, cerno, newacc);
				}
			}
		}
		
		
	}
}
