package hk.com.lanberel.LanberelAuthenticator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import app.auth.ui.LoginFragment;
import app.session.AppSession;
import hk.com.lanberel.istar.trade.R;
import stubs.token.TokenRegistrationServer;

/** J25 (web): the registration page's final view stores the token; its code is the standard one. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.auth.ui")   // the codes are read at Robolectric's clock
public class LanberelRegistrationTest {

    @Test
    public void registrationPageHandsOverATokenWhoseCodeIsTheRfc6238Code() throws Exception {
        try (TokenRegistrationServer server = new TokenRegistrationServer(0, AppSession.cryptoKey, AppSession.keySuffix)
                .start().useForApp()) {
            AppSession.baseUrl = System.getProperty("token.registration.url");   // the setting, as read at start
            AppSession.siteCode = "S1";
            LoginFragment.instance = null;
            LanberelRegistrationActivity screen = Robolectric.buildActivity(LanberelRegistrationActivity.class).setup().get();
            WebView page = screen.findViewById(R.id.RegistrationWebViewView);
            String pageUrl = shadowOf(page).getLastLoadedUrl();
            assertEquals(server.baseUrl() + "SoftwareTokenRegistrationWebView.aspx?site=S1&lang=eng", pageUrl);

            // the page's part: the user enters the account, the page goes to its final view
            HttpURLConnection http = (HttpURLConnection) new URL(pageUrl + "&client_acc=C001").openConnection();
            http.setInstanceFollowRedirects(false);
            assertEquals(302, http.getResponseCode());
            String finalView = http.getHeaderField("Location");
            assertEquals(true, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, finalView));

            ShadowSystemClock.advanceBy(Duration.ofMillis(2000000000000L - ShadowSystem.currentTimeMillis()));
            Robolectric.buildActivity(LanberelFragmentMainActivity.class).setup();
            View row = LanberelCodesTest.firstRow();
            assertEquals(screen.getString(R.string.reg_id_caption) + "R1", ((TextView) row.findViewById(R.id.reg_id)).getText().toString());
            row.findViewById(R.id.showTokenBtn).performClick();
            assertEquals("279037", ((TextView) row.findViewById(R.id.pin_value2)).getText().toString());
        }
    }
}
