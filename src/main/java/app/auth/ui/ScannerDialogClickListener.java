package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import app.session.AppSession;
import app.ui.ConditionLabels;
import app.ui.OrderValidityItem;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.fragment.SettingClickListener;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Serves one dialog button. type picks the dialog: 0 is the scanner confirm, 1 the setting view, 2
 * the theme list, and anything else the up/download list. owner must be the class that dialog
 * casts to, or a ClassCastException is thrown.
 */
public final class ScannerDialogClickListener implements DialogInterface.OnClickListener {
	// selects which dialog this listener serves
	public final int type;
	public final Object owner;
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
			final LanberelQRScannerView temp_this=(LanberelQRScannerView)owner;
			// Choice 0 adds the scanned account. Choice 1 cancels and hands the scanner back to
			// this view.
			if(choice==0) {
				Uri uri;
				String site=temp_this.site;
				String cacc=temp_this.cacc;
				String accountId=temp_this.accountId;
				String label=temp_this.accountLabel;
				String info=temp_this.accountInfo;
				String account=temp_this.accountName;
				
				String signal_base32="";
								
				signal_base32=AppSession.getInstance().decode(temp_this.encodedSecret);
				
				// The decoded secret is re-encoded as Base32 from its UTF-8 bytes, because the
				// otpauth URI carries its secret in Base32.
				signal_base32 = Base32Encoder.encode(signal_base32.getBytes(Charset.forName("UTF-8")));
				
				// The fields are joined with "&&" in this fixed order, the same order
				// RegistrationDialogListener builds.
				String accountAndlabels=account+"&&"+site+"&&"+cacc+"&&"+accountId+"&&"+temp_this.maskedCacc;
				
				// All three maps are keyed by accountId, so scanning the same id again overwrites
				// its entries. They are saved right after so the stored copy matches.
				HashMap<String, String> map = AppSession.accountLabelMap;
				map.put(accountId, label);
				map = AppSession.accountInfoMap;
				map.put(accountId, info);
				map = AppSession.accountNameMap;
				map.put(accountId, account);
				
				AppSession.getInstance().saveMap(temp_this.getContext(), AppSession.accountLabelMapKey, AppSession.accountLabelMap);
				AppSession.getInstance().saveMap(temp_this.getContext(), AppSession.accountInfoMapKey, AppSession.accountInfoMap);
				AppSession.getInstance().saveMap(temp_this.getContext(), AppSession.accountNameMapKey, AppSession.accountNameMap);
				
				// Digits and period are fixed at 6 and 30 on this path.
				uri = Uri.parse("otpauth://totp/"+ accountAndlabels + "?secret=" + signal_base32+
						 "&issuer="+cacc+"&algorithm=SHA1&digits=6&period=30");
				
				LoginFragment.getInstance().addAccountFromUri(temp_this.getContext(), uri);
			} else if(choice==1) {
				
				AppSession.getInstance().hideLoading(temp_this.getContext());
				
				// The result handler is set before resuming, so the next scan is delivered to this
				// view.
				AppSession.scannerView.setResultHandler(temp_this);
				AppSession.scannerView.resumeScanning();
				
			}
			break;
		}
		
		case 1:
			if(choice==3) {
				
				LanberelSettingView asv=(LanberelSettingView)owner;
				
				InputMethodManager imm1 = (InputMethodManager)asv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(((Activity)asv.getContext()).getCurrentFocus()!=null)
					imm1.hideSoftInputFromWindow(((Activity)asv.getContext()).getCurrentFocus().getWindowToken(), 0);
			}
			break;
		
		case 2: {
			
    		AlertDialog alert = (AlertDialog)dialog;    
    		AbsListView lw = alert.getListView(); 
    		
    		// choice is the current selection, so picking the same item again does nothing.
    		if(choice!=lw.getCheckedItemPosition()) {
    			
    			final SettingClickListener temp_this=(SettingClickListener)owner;
    			
    			temp_this.owner.setCurrentThemeSettingChoiceByUIIndex(lw.getCheckedItemPosition());
    			
    			// drop cached values after the theme changed
				OrderValidityItem.labels = null;
				ConditionLabels.labels = null;
				// Listeners are notified after the caches are cleared, so they rebuild with the
				// new theme.
				ExtendedApplication.uiController.reload();
    		}
    		break;
		}
		
		default: {
			
    		AlertDialog alert = (AlertDialog)dialog;    
    		AbsListView lw = alert.getListView(); 
    		
    		if(choice!=lw.getCheckedItemPosition()) {
    			((SettingClickListener)owner).owner.setCurrentUpDownColourChoiceByUIIndex(lw.getCheckedItemPosition());
    		}
    		break;
		}
		}
		
	}
}
