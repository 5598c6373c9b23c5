package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dispatch.ClientSession;
import app.ui.QuoteActionTask;
import condition.ConditionManager;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.WatchlistPageFragment;

/** J17: the CN trade home (nothing in the app starts it; opened directly) and its watchlist pages. */
@RunWith(RobolectricTestRunner.class)
public class CNTradeActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    @Test
    public void loggedOutItAsksForTheLoginPage() {
        CNTradeActivity home = Robolectric.buildActivity(CNTradeActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BeforeLoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(ActionBarFragment.EXTRA_SHOW_LOGIN, false));
    }

    @Test
    public void aWatchlistRowShowsTheStreamedPriceAndOpensTheMarketDetail() {
        new QuoteActionTask(2, "C1001", "demo1234").run();
        assertTrue(waitFor(ClientSession.INSTANCE::isLoggedIn, 10));
        WatchlistManager.instance.add("SHA", "601398", "", "", WatchlistManager.toPath(null));
        CNTradeActivity home = Robolectric.buildActivity(CNTradeActivity.class).setup().get();
        WatchlistPageFragment page = (WatchlistPageFragment) ((d7.TabPagerFragment) home.tabPagerFragment.pageItems.get(0).fragment).pageItems.get(0).fragment;
        ListView list = page.listView;
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString().contains("5.62"), 10));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CNMarketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("601398", ConditionManager.getInstance().getProduct_code());
        assertEquals("ICBC-A", ConditionManager.getInstance().getProduct_name());
    }
}
