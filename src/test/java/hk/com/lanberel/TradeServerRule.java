package hk.com.lanberel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import app.dispatch.ApiHelper;
import app.dispatch.ClientSession;
import app.dispatch.QuoteManager;
import app.session.AppSession;
import stubs.market.MarketServer;
import stubs.token.TokenRegistrationServer;
import stubs.trade.TradeServer;
import stubs.web.WebServer;

/**
 * README's start: starts every stand-in (trade, market data, web, token registration) on a free
 * loopback port for one test, each pointing the app's settings at itself (useForApp), and afterwards
 * pauses the screens the test left in front, closes the stand-ins and forgets the app's login, listeners and quote subscriptions
 * (ClientSession, QuoteManager and ApiHelper are static singletons, which live on across the tests
 * of one Robolectric sandbox).
 * Use: {@code @Rule public final TradeServerRule trade = new TradeServerRule();}
 */
public class TradeServerRule extends ExternalResource {
    public TradeServer server;
    public MarketServer market;
    public WebServer web;
    public TokenRegistrationServer token;

    @Override
    protected void before() throws Throwable {
        forgetSession();
        server = new TradeServer(0).start().useForApp();
        market = new MarketServer(0).start().useForApp();
        web = new WebServer(0).start().useForApp();
        token = new TokenRegistrationServer(0, AppSession.cryptoKey, AppSession.keySuffix).start().useForApp();
    }

    @Override
    protected void after() {
        // as on a device when the app leaves them: a quote page's refresh timer (a real thread) stops, and posts no more into later tests
        for (android.app.Activity activity : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            try {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            } catch (Throwable ignored) {
            }
        }
        ApiHelper.unsubscribeAll();
        try {
            server.close();
        } catch (java.io.IOException ignored) {
        }
        market.close();
        web.close();
        token.close();
        forgetSession();
    }

    private static void forgetSession() {
        ClientSession session = ClientSession.INSTANCE;
        session.clearSession();
        session.setCallback(null);
        session.setSecondCallback(null);
        session.setThirdCallback(null);
        session.setLogoutCallback(null);
        session.setUIContext(null);
        QuoteManager.getInstance().setCallback(null);
        QuoteManager.getInstance().setSecondCallback(null);
    }

    /** The page a stand-in serves at url (as a WebView would load it), or "HTTP <code>" for none. */
    public static String page(String url) {
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            return http.getResponseCode() != 200 ? "HTTP " + http.getResponseCode()
                    : new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return e.toString();
        }
    }

    /**
     * Runs the main looper, moving its clock 20 ms a step so that delayed posts run too, with short
     * sleeps for the server's replies, until the condition holds; false after the time is up.
     */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        // counted, not timed: Robolectric's clock moves only as the looper is told to; slow machines
        // get three times the given seconds of real waiting
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (i >= seconds * 150) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
