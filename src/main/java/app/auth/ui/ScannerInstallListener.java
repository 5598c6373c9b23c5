/*
 * Handles the buttons of the scanner-installation dialogs: action 0 starts the activity's own
 * installIntent, while any other action looks the barcode scanner up by package name in an app
 * market.
 */
package app.auth.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

/**
 * ScannerInstallListener is delegate for onClick events in dialogs while
 * scanner installation.
 */
public final class ScannerInstallListener implements android.content.DialogInterface.OnClickListener
{
	public final int action;
	public final AuthenticatorActivity activity;
	
	public ScannerInstallListener(AuthenticatorActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (action)
		{
			case 0:
				// installIntent is read at click time, so the activity must have set it before
				// this dialog can be clicked.
				activity.startActivity(activity.installIntent);
				break;

			default:
				{
					final String barcodeScannerPackage = "com.google.zxing.client.android";
					// The pname: query searches by exact package name, so the market shows that
					// one app rather than keyword results.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + barcodeScannerPackage));
					// Fall back to a direct download when no market app can handle the intent.
					try
					{
						activity.startActivity(intent);
					}
					catch (ActivityNotFoundException e)
					{
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://zxing.googlecode.com/files/BarcodeScanner3.1.apk")));
					}
				}

				break;
		}
	}
}
