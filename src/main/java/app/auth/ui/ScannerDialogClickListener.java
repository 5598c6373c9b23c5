/*
 * In the scanner case, choice 0 accepts the scanned account: it decodes the secret, stores the
 * label, info and name maps keyed by accountId, and adds an otpauth TOTP URI with a fixed
 * 30-second period to LoginFragment. Choice 1 hides the loading view and resumes scanning with the
 * scanner view as result handler. The setting case only hides the soft keyboard, for choice 3.
 * Both list cases compare choice with the list's current checked item and apply a change only when
 * they differ.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import app.session.AppSession;
import app.ui.ConditionTypeItem;
import app.ui.OrderValidityItem;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.fragment.SettingClickListener;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Serves one dialog button. type picks the dialog: 0 is the scanner confirm, 1 the setting view, 2
 * the theme list, and anything else the up/down colour list. owner must be the class that dialog
 * casts to, or a ClassCastException is thrown.
 */
public final class ScannerDialogClickListener implements DialogInterface.OnClickListener {
	// selects which dialog this listener serves
	public final int type;
	public final Object owner;
	/**
	 * Per type: the scanner button (0 accept, 1 rescan), the setting action, or, for list dialogs,
	 * the position compared with the current checked item.
	 */
	public final int choice;
	
	public ScannerDialogClickListener(final Object owner, final int choice, final int type) {
		this.type = type;
		this.owner = owner;
		this.choice = choice;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch(type) {
		case 0: {
			final LanberelQRScannerView scannerView=(LanberelQRScannerView)owner;
			if(choice==0) {
				Uri uri;
				String site=scannerView.site;
				String cacc=scannerView.cacc;
				String accountId=scannerView.accountId;
				String label=scannerView.accountLabel;
				String info=scannerView.accountInfo;
				String account=scannerView.accountName;
				
				String secretBase32="";
								
				// decode yields the secret as text; its UTF-8 bytes are then Base32-encoded for
				// the URI.
				secretBase32=AppSession.getInstance().decode(scannerView.encodedSecret);
				
				secretBase32 = Base32Encoder.encode(secretBase32.getBytes(Charset.forName("UTF-8")));
				
				// Same five-field layout as in RegistrationDialogListener, with maskedCacc as the
				// last, label field.
				String accountAndLabels=account+"&&"+site+"&&"+cacc+"&&"+accountId+"&&"+scannerView.maskedCacc;
				
				HashMap<String, String> map = AppSession.accountLabelMap;
				map.put(accountId, label);
				map = AppSession.accountInfoMap;
				map.put(accountId, info);
				// Unlike RegistrationDialogListener, no extra map is written here, and the name
				// map gets accountName rather than cacc.
				map = AppSession.accountNameMap;
				map.put(accountId, account);
				
				AppSession.getInstance().saveMap(scannerView.getContext(), AppSession.accountLabelMapKey, AppSession.accountLabelMap);
				AppSession.getInstance().saveMap(scannerView.getContext(), AppSession.accountInfoMapKey, AppSession.accountInfoMap);
				AppSession.getInstance().saveMap(scannerView.getContext(), AppSession.accountNameMapKey, AppSession.accountNameMap);
				
				uri = Uri.parse("otpauth://totp/"+ accountAndLabels + "?secret=" + secretBase32+
						 "&issuer="+cacc+"&algorithm=SHA1&digits=6&period=30");
				
				LoginFragment.getInstance().addAccountFromUri(scannerView.getContext(), uri);
			} else if(choice==1) {
				
				AppSession.getInstance().hideLoading(scannerView.getContext());
				
				// The shared scanner is given this view as handler again before resuming, so the
				// next scan result reaches it.
				AppSession.scannerView.setResultHandler(scannerView);
				AppSession.scannerView.resumeScanning();
				
			}
			break;
		}
		
		case 1:
			if(choice==3) {
				
				LanberelSettingView settingView=(LanberelSettingView)owner;
				
				InputMethodManager imm = (InputMethodManager)settingView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus is null when no view has focus; then there is no window token to
				// hide the keyboard from.
				if(((Activity)settingView.getContext()).getCurrentFocus()!=null)
					imm.hideSoftInputFromWindow(((Activity)settingView.getContext()).getCurrentFocus().getWindowToken(), 0);
			}
			break;
		
		case 2: {
			
    		AlertDialog alert = (AlertDialog)dialog;    
    		AbsListView listView = alert.getListView(); 
    		
    		// Picking the already checked entry leaves the theme and the cached labels untouched.
    		if(choice!=listView.getCheckedItemPosition()) {
    			
    			final SettingClickListener settingListener=(SettingClickListener)owner;
    			
    			settingListener.owner.setCurrentThemeSettingChoiceByUIIndex(listView.getCheckedItemPosition());
    			
    			// drop cached values after the theme changed
				OrderValidityItem.labels = null;
				ConditionTypeItem.labels = null;
				// Runs after the label caches are cleared, so the reload does not read labels from
				// before the theme change.
				ExtendedApplication.uiController.reload();
    		}
    		break;
		}
		
		default: {
			
    		AlertDialog alert = (AlertDialog)dialog;    
    		AbsListView listView = alert.getListView(); 
    		
    		if(choice!=listView.getCheckedItemPosition()) {
    			((SettingClickListener)owner).owner.setCurrentUpDownColourChoiceByUIIndex(listView.getCheckedItemPosition());
    		}
    		break;
		}
		}
		
	}
}
