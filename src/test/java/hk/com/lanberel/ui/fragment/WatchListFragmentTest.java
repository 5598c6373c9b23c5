/*
 * Checks that a stock added to the watchlist on its quote page shows in the watchlist opened from
 * a newly built after-login home, and that its price follows the trade stub. The test logs in
 * through QuoteActionTask and opens the quote page with an intent carrying the quote, then clicks
 * the add button. It then builds the home, picks the grid's first entry and reads the rows through
 * the list's adapter. TradeServerRule.waitFor polls each step that depends on replies from other
 * threads.
 */
package hk.com.lanberel.ui.fragment;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dispatch.ClientSession;
import app.ui.QuoteActionTask;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.xml.model.AYQuote;

@RunWith(RobolectricTestRunner.class)
public class WatchListFragmentTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** The home screen after login, with the watchlist opened from its grid (first entry). */
    private static ListView watchlistFromHome() {
        AfterLoginMainActivity home = Robolectric.buildActivity(AfterLoginMainActivity.class).setup().get();
        // The grid exists only once the home has loaded; 5 is the limit passed to waitFor.
        waitFor(() -> home.findViewById(R.id.kimengHomeGridView) != null, 5);
        ((GridView) home.findViewById(R.id.kimengHomeGridView)).performItemClick(null, 0, 0);
        waitFor(() -> home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof WatchListFragment, 5);
        return ((WatchListFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container)).listView;
    }

    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter with no recycled view, so the text
            // reflects the adapter's data even if the list was never laid out.
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(" / ")
                    .append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void stockAddedOnItsQuotePageIsOnTheWatchlistAfterARestart() {
        new QuoteActionTask(2, "C1001", "demo1234").run();
        assertTrue(waitFor(ClientSession.INSTANCE::isLoggedIn, 10));
        // the quote page as the product list opens it (ListItemClickListener 18)
        Intent intent = new Intent(ExtendedApplication.appContext, QuotePriceActivity.class)
                .putExtra("PRICE_QUOTE", AYQuote.quoteWith("00005", "HKEX", "HSBC HOLDINGS", ""));
        QuotePriceActivity quote = Robolectric.buildActivity(QuotePriceActivity.class, intent).setup().get();
        quote.findViewById(R.id.addToWatchlistButton).performClick();

        ListView list = watchlistFromHome();
        assertTrue(waitFor(() -> rows(list).equals("00005  HSBC HOLDINGS / HKEX    62.35    0%\n"), 10));
        // After the stub's price is raised to 63, a newly built home must show the new figure. It
        // is matched by prefix because the change column follows.
        trade.server.setPrice("HKEX", "00005", 63);
        ListView again = watchlistFromHome();
        assertTrue(waitFor(() -> rows(again).startsWith("00005  HSBC HOLDINGS / HKEX    63"), 10));
    }
}
