/*
 * Sends a dialog click to the password activity: action 0 confirms through onDialogConfirmed, and
 * any other action opens the activity's linkUrl with an ACTION_VIEW intent, so linkUrl must be set
 * before such a dialog is clicked.
 */
package app.auth.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;

/**
 * PasswordDialogListener:
 * Handles clicks on the dialogs of the password input activity.
 */
public final class PasswordDialogListener implements DialogInterface.OnClickListener
{
	public final LanberelInputPasswordActivity activity;
	public final int action;
	
	public PasswordDialogListener(LanberelInputPasswordActivity parent, int action)
	{
		this.action = action;
		activity = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (action)
		{
			case 0:
				activity.onDialogConfirmed();
				break;

			default:
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.linkUrl)));
				break;
		}
	}
}
