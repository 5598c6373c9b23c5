/*
 * Shows a registration web page in the language passed as the "language" int extra. It hides the
 * BIC layout, shows the web view layout, and sets the UUID. It then loads AppSession.baseUrl's
 * registration page for AppSession.siteCode with lang set to eng, big5 or gb.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.session.AppSession;

import hk.com.lanberel.istar.trade.R;

public class LanberelRegistrationActivity extends Activity {
	
	/*
	 * Set language of WebView and required Views
	 */
	
	public int language = 0;
	public final int LANG_BIG5 = 1;
	public final int LANG_GB = 2;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberel_registration_activity);

		Intent message = getIntent();
		Bundle extras = message.getExtras();
		// Read extras value get from the intent
		if (extras != null) {
			// getInt gives 0 when the key is absent, so a missing extra means English.
			this.language = extras.getInt("language");
		}

		this.findViewById(R.id.regView)
				.findViewById(R.id.RegistrationBICLayout)
				.setVisibility(View.GONE);
		
		this.findViewById(R.id.regView)
				.findViewById(R.id.RegistrationWebViewLayout)
				.setVisibility(View.VISIBLE);
		
		AppSession.getInstance().setUUID(this);
		
		WebView regWebView = this.findViewById(R.id.regView).findViewById(R.id.RegistrationWebViewView);
		// A language other than 0, 1 or 2 loads no page. For example, 2 loads
		// "...SoftwareTokenRegistrationWebView.aspx?site=" plus the site code plus "&lang=gb".
		if (this.language == 0) {
			regWebView.loadUrl(AppSession.baseUrl
					+ "SoftwareTokenRegistrationWebView.aspx?site="
					+ AppSession.siteCode
					+ "&lang=eng");
		} else if (this.language == this.LANG_BIG5) {
			regWebView.loadUrl(AppSession.baseUrl
					+ "SoftwareTokenRegistrationWebView.aspx?site="
					+ AppSession.siteCode
					+ "&lang=big5");
		} else if (this.language == this.LANG_GB) {
			regWebView.loadUrl(AppSession.baseUrl
					+ "SoftwareTokenRegistrationWebView.aspx?site="
					+ AppSession.siteCode
					+ "&lang=gb");
		}
	}
}
