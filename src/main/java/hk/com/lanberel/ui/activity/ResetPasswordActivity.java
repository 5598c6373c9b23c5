/*
 * Handles the reset-password form. onCreate wires the submit button and adds package-specific
 * touch and text handlers. onResume and onPause register this activity as the session's response
 * callback and UI context, and clear it again. The server reply ends in onOrderResponse, which
 * shows the server's message and, on status 0 with a non-empty message, posts a follow-up action
 * three seconds later.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ResetTextWatcher;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import app.dispatch.ActionRunnable;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;

import app.handlers.FormButtonListener;
import app.handlers.ButtonPressListener;

public class ResetPasswordActivity extends ExtendedActivity implements ApiResponseListener
{
	static {
		ExtendedApplication.appContext.getPackageName();
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_reset_password;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		
		TextView headerbarTextView = (TextView)this.findViewById(R.id.headerTextView);
		
		Button resetPasswordButton = (Button)this.findViewById(R.id.resetPasswordButton);
		EditText usernameEditText = (EditText)this.findViewById(R.id.usernameEditText);
		EditText emailEditText = (EditText)this.findViewById(R.id.emailEditText);
		
		// The submit action goes through the shared form listener with action index 3.
		resetPasswordButton.setOnClickListener(new FormButtonListener(this, 3));
		
		// A touch handler for the button is added only for the build whose package name matches.
		if (this.getPackageName().equals("example.trade.app.beta"))
		{
			resetPasswordButton.setOnTouchListener(new ButtonPressListener(this,resetPasswordButton, 1));
		}
 
		// Likewise, a text watcher on the username field is added only in one build.
		if(this.getPackageName().equals("example.trade.app.gamma")) {
		    usernameEditText.addTextChangedListener(new ResetTextWatcher(usernameEditText, 1));
		}

		resetPasswordButton.setBackground(getResources().getDrawable(R.drawable.sec_login_btn));
		resetPasswordButton.setTextColor(getResources().getColor(R.color.theme1_forget_pw_button_text_colour));
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		// Clears what onResume registered, so replies arriving while paused do not reach this
		// activity.
		ClientSession clientSession = ClientSession.INSTANCE;
		clientSession.setCallback(null);
		clientSession.setUIContext(null);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		ClientSession clientSession = ClientSession.INSTANCE;
		clientSession.setCallback(this);
		clientSession.setUIContext(this);
	}

	@Override
	public final void onReset()
	{
		
	}

	@Override
	public final boolean onRowAction(int row, int action, Object obj)
	{
		return false;
	}

	@Override
	public final void onOrderResponse(ApiRequest request, XMLApiResponseMessage response, int requestId)
	{
		// The server's message (sent on request: message_prompt Y) is shown either way.
		dismissProgressDialog(true);
		UiHelper.showMessage(this, response.message_prompt);
		try
		{
			// A non-numeric status throws, is logged, and schedules nothing; a non-zero status
			// also schedules nothing, though the message was already shown.
			if (Integer.parseInt(response.status) == 0 )
			{
				String msg = response.message_prompt;
				if (msg != null && msg.length() > 0)
				{
					// The 3000 ms delay leaves the message on screen before ActionRunnable action
					// 11 runs.
					ExtendedApplication.appContext.postDelayed(new ActionRunnable(this,11), 3000L);
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	@Override
	public final void initViews() {
		
	}
	
}
