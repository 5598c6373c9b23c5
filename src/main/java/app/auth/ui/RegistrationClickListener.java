/*
 * Each button of a LanberelRegistrationView gets one of these listeners, which reads and writes
 * that view's fields directly. The type picked in action 0 is later read back by action 1, which
 * compares it with string resources to choose between the securities and futures pages. Submission
 * shows a loading indicator and hands the trimmed input to a DispatchRunnable that runs after 200
 * ms.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.session.AppSession;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.istar.trade.R;
import ui.dispatch.DispatchRunnable;

/**
 * Action 0 shows the registration types and puts the pick in the type text. Action 1 hides the
 * main layout and loads the page for the chosen registration type. Actions other than 0 and 1
 * submit the typed input.
 */
public final class RegistrationClickListener implements View.OnClickListener{
	public final int action;
	public final LanberelRegistrationView view;
	// receives the submitted input (DispatchRunnable kind 7)
	public final LanberelRegistrationView listener;
	
	public RegistrationClickListener(final LanberelRegistrationView view, int action) {
		this.action=action;
		this.view = view;
		// listener is always the same object as view; both fields refer to it.
		this.listener = view;
	}
	
	@Override
	public void onClick(final View v) {
		
		if(action==0)
			{
			Activity activity = (Activity) view.getContext();
			String[] choices = AppSession.registrationChoices;
			// Picking an item only sets the text; nothing is loaded until action 1 runs.
			new AlertDialog.Builder(activity).setItems(choices, (dialog, which) -> view.registrationTypeText.setText(choices[which])).show();
			}
		else if(action==1) {
			view.mainLayout.setVisibility(View.GONE);
			
			// The type is matched against localized strings, so a text equal to neither resource
			// loads no page while the main layout stays hidden.
			String type=view.registrationTypeText.getText().toString();
			
			// language preference: 2 Traditional Chinese, 3 Simplified Chinese, 1 English
			if(type.equals( view.getContext().getResources().getString(R.string.registration_chooser_uob_securities))) {
				
				// A language preference other than 1, 2 or 3 loads no page for either type.
				if(AppSession.getInstance().getIntPreference(view.getContext(), AppSession.languageKey) == 2) {
					view.webView.loadUrl(view.securitiesUrl+"&lang=big5");
				} else if(AppSession.getInstance().getIntPreference(view.getContext(), AppSession.languageKey) == 3) {
					view.webView.loadUrl(view.securitiesUrl+"&lang=gb");
				}else if(AppSession.getInstance().getIntPreference(view.getContext(), AppSession.languageKey) == 1) {
					view.webView.loadUrl(view.securitiesUrl+"&lang=eng");
				}
				
				
			}
			else if(type.equals( view.getContext().getResources().getString(R.string.registration_chooser_uob_futures))) {
				
				if(AppSession.getInstance().getIntPreference(view.getContext(), AppSession.languageKey) == 2) {
					view.webView.loadUrl(view.futuresUrl+"&lang=big5");
				}else if(AppSession.getInstance().getIntPreference(view.getContext(), AppSession.languageKey) == 3) {
					view.webView.loadUrl(view.futuresUrl+"&lang=gb");
				}else if(AppSession.getInstance().getIntPreference(view.getContext(), AppSession.languageKey) == 1) {
					view.webView.loadUrl(view.futuresUrl+"&lang=eng");
				}
				
			}
				
				
		}
		else {
			String input = view.inputField.getText().toString().trim();
			
			AppSession.getInstance().showLoading(view.getContext());
			// This listener is the DispatchRunnable's target and the trimmed input its payload; it
			// runs 200 ms after the loading indicator is shown.
			AppSession.getInstance().runDelayed(new DispatchRunnable(this, input, 7, false), 200L);
		}
	}
}
