/*
 * Robolectric tests of the market-info centre opened from the after-login home grid. They cover
 * the tabs of CenterTabHost and the tab hosts nested in it, and the quote, news and company pages
 * fed by the TradeServerRule's server. They also cover the buy flow from a grid quote to an order
 * in the server's book, the release of the world indices receiver, and a market service with an
 * untrusted certificate. Helpers read the screen as one string of texts and poll with await while
 * idling the main looper.
 */
package app.market;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.marketinfo.CenterTab;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class CenterTabHostTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();
    /**
     * Polls the condition within waitFor's limit of 10. Before each poll it runs 100 ms of
     * main-looper work, so posted UI updates and fragment transactions take effect.
     */
    private static boolean await(BooleanSupplier condition) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                return condition.getAsBoolean();
            } catch (IndexOutOfBoundsException listChangingOnTheReplyThread) {
                return false;
            }
        }, 10);
    }

    /**
     * Flattens a view tree depth-first into its texts, each followed by "|", so a TextView "Quote"
     * gives "Quote|". ListView rows come from the adapter's getView for every item, so rows not
     * laid out on screen are read too.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                all.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The first page of the grid's "quote" centre, after logging in. */
    private static CenterTabHost openCenter() {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        GridView grid = (GridView) home.findViewById(R.id.kimengHomeGridView);
        // Grid item 2 opens the centre; idling runs the fragment transaction so that
        // fragment_container holds the CenterTabHost.
        grid.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return (CenterTabHost) home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theMarketTabListsTheServicesAHPairsWithTheHPremium() {
        CenterTabHost center = openCenter();
        // Tab 1 is Market. selectTab commits with commitAllowingStateLoss, which only queues the
        // transaction, so the main looper is idled before the page's view is read.
        center.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View market = center.getSelectedFragment().getView();
        assertTrue(await(() -> texts(market).contains("CHINA CONSTRUCTION BANK")));
        // Each pair row reads as the two codes with the name, the two prices, then the premium.
        assertEquals("A/H shares|Indices|00939/601939  CHINA CONSTRUCTION BANK|5.600 / 7.200|-27.98%|"
                + "01398/601398  ICBC|4.300 / 5.620|-29.16%|", texts(market));
    }

    @Test
    public void theMarketTabsIndicesListTheWorldIndicesAndTheMarketIndexes() {
        CenterTabHost center = openCenter();
        center.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The selected Market page is itself a tab host; its tab 1 holds another host with the
        // world and market index pages.
        MarketTabHost market = (MarketTabHost) center.getSelectedFragment();
        assertEquals("A/H shares|Indices|", texts(market.tabBar));
        market.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MarketIndexesTabHost indexes = (MarketIndexesTabHost) market.getSelectedFragment();
        assertEquals("World indices|Market indexes|", texts(indexes.tabBar));
        // Pages are read by index from the host's pages list rather than through
        // getSelectedFragment.
        View world = indexes.pages.get(0).getView();
        assertTrue(await(() -> texts(world).contains("Dow Jones")));
        assertTrue(texts(world), texts(world).contains("Dow Jones Industrial|38675.68|38300.10 - 38700.00|450.02|1.18%|"
                + "Hang Seng Index|17763.03|17650.20 - 17850.00|-91.15|-0.51%|"));

        // No idle follows this click, because await idles the looper on each poll.
        indexes.tabBar.getChildAt(1).performClick();
        View local = indexes.pages.get(1).getView();
        assertTrue(await(() -> texts(local).contains("Hang Seng")));
        assertEquals("Hang Seng China Enterprises 6262.71 -27.84 (-0.44%)|2024-05-02 16:08|"
                + "Hang Seng Index 17763.03 -91.15 (-0.51%)|2024-05-02 16:08|", texts(local));
    }

    @Test
    public void gridQuoteShowsATypedCodesPriceAndItsMenuSwitchesToTheCompanysNews() {
        CenterTabHost center = openCenter();
        // The tab bar reads as the four centre tabs in order; index 0 is the quote page, which is
        // shown first.
        assertEquals("Quote|Market|Company|News|", texts(center.tabBar));

        QuoteFragment quote = (QuoteFragment) center.getSelectedFragment();
        // A one-digit code is padded to five digits, so the input then shows 00005.
        quote.searchInput.setText("5");
        quote.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(await(() -> "62.35".equals(quote.nominalView.getText().toString())));
        assertEquals("00005", quote.searchInput.getText().toString());

        // A CenterTabAction (as MarketInfoProvider and the pages send it) shows the News page: market news first.
        center.getActivity().sendBroadcast(new Intent("CenterTabAction").putExtra("TabItemKey", CenterTab.News));
        // The broadcast reaches the centre's tab receiver, and the switch is awaited because it
        // takes effect through the looper.
        assertTrue(await(() -> center.getSelectedFragment() instanceof NewsTabHost));
        View news = center.getSelectedFragment().getView();
        assertTrue(await(() -> texts(news).contains("Hang Seng opens higher|2024-05-02 08:00|")));

        // Back on the quote, its menu's "Company news" switches to News with the quote's code.
        center.tabBar.getChildAt(0).performClick();
        // selectTab sets selectedIndex at once, so the quote page counts as selected before any
        // idle.
        assertTrue(center.getSelectedFragment() == quote);
        ((ViewGroup) quote.searchInput.getParent()).getChildAt(2).performClick();
        // Item 1 of the menu opened by the third child beside the search input leads to News for
        // 00005. The whole news page must then read exactly as companyNews.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String companyNews = "News|00005|HSBC first-quarter profit beats forecasts|2024-05-01 09:30|"
                + "HSBC completes sale of Canadian unit|2024-04-15 16:05|";
        assertTrue(texts(news), await(() -> companyNews.equals(texts(news))));
        assertTrue(center.getSelectedFragment() instanceof NewsTabHost);
        // a short code typed on the news page is padded as on the quote page
        NewsFragment list = (NewsFragment) ((NewsTabHost) center.getSelectedFragment()).getSelectedFragment();
        // A three-digit code on the news page is padded as on the quote page, so 700 gives the
        // 00700 news.
        list.searchInput.setText("700");
        list.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(await(() -> texts(news).contains("Tencent unveils new game line-up")));

        // a code the server refuses: nothing of the product before stays; then another product's own series
        center.tabBar.getChildAt(0).performClick();
        hk.lanberel.ketradepro.marketinfo.views.ChartView chart = (hk.lanberel.ketradepro.marketinfo.views.ChartView) quote.chartView;
        // Waits for the three-point series of 00005 before the refused code, so the clearing
        // checked below is a real change.
        assertTrue(await(() -> chart.prices != null && chart.prices.length == 3));
        quote.searchInput.setText("88888");
        quote.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(await(() -> "Unknown product HKEX 88888.".equals(quote.detailView.getText().toString())));
        // After the refused code, price and change are empty and the chart holds no points, which
        // reads as "||0".
        assertEquals("||0", quote.nominalView.getText() + "|" + quote.changeView.getText() + "|" + chart.prices.length);
        quote.searchInput.setText("700");
        quote.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Both the price and the three chart prices of 00700 must have arrived by the same poll.
        assertTrue(await(() -> "368.2".equals(quote.nominalView.getText().toString())
                && "[366.0, 367.4, 368.2]".equals(java.util.Arrays.toString(chart.prices))));
    }

    @Test
    public void theCompanyPagePadsATypedCodeNamesItAndAQuoteMenuJumpShowsTheQuotesCode() {
        CenterTabHost center = openCenter();
        QuoteFragment quote = (QuoteFragment) center.getSelectedFragment();
        quote.searchInput.setText("5");
        quote.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(await(() -> "62.35".equals(quote.nominalView.getText().toString())));

        center.tabBar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hk.com.lanberel.ui.fragment.CoInfoFragment company = (hk.com.lanberel.ui.fragment.CoInfoFragment) center.getSelectedFragment();
        View page = company.getView();
        // The company page pads its code like the quote page: 5 shows as 00005 with its name.
        company.searchEditText.setText("5");
        company.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(await(() -> texts(page).contains("HSBC Holdings plc")));
        assertEquals("00005  HSBC HOLDINGS", company.nameTextView.getText().toString());

        // the profile tab keeps 00005 while the P/L tab is shown and 700 typed
        company.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        company.searchEditText.setText("700");
        company.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // the quote of 00700, whose menu jumps to the company profile
        center.tabBar.getChildAt(0).performClick();
        quote.searchInput.setText("700");
        quote.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        ((ViewGroup) quote.searchInput.getParent()).getChildAt(2).performClick();
        // Menu item 0 jumps back to that same CoInfoFragment, which must then load the 00700
        // profile.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(await(() -> center.getSelectedFragment() == company));
        assertTrue(await(() -> texts(page).contains("Tencent Holdings Ltd")));
    }

    @Test
    public void gridBuySellTakesATypedCodeIntoTheOrderPanelAndTheBuyReachesTheServer() {
        AfterLoginMainActivity home = logInToHome(openLoginForm(), "C1001", "demo1234");
        ((GridView) home.findViewById(R.id.kimengHomeGridView)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Grid item 1 puts a QuoteFragment straight into fragment_container, without the centre's
        // tab bar.
        QuoteFragment page = (QuoteFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
        page.searchInput.setText("5");
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(await(() -> "62.35".equals(page.nominalView.getText().toString())));
        java.util.ArrayList<View> buy = new java.util.ArrayList<>();
        // The buy button is found by its text, the CN_trade_order_buy string.
        page.getView().findViewsWithText(buy, home.getString(R.string.CN_trade_order_buy), View.FIND_VIEWS_WITH_TEXT);
        buy.get(0).performClick();
        // The order panel is ready when its quantity field exists and the product field shows the
        // padded code.
        assertTrue(await(() -> home.findViewById(R.id.qtyEditText) != null
                && "00005".equals(((TextView) home.findViewById(R.id.productSelectEditText)).getText().toString())));
        ((TextView) home.findViewById(R.id.qtyEditText)).setText("400");
        home.findViewById(R.id.orderinputBuyButton).performClick();
        // The confirmation dialog is found by tag, and its confirm button sends the order.
        assertTrue(await(() -> home.getFragmentManager().findFragmentByTag("") instanceof app.dialog.OrderConfirmationDialog));
        ((android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.confirmButton).performClick();
        // The server's book then holds exactly one order, a buy of 400 of 00005.
        assertTrue(await(() -> trade.server.book().orders.size() == 1));
        stubs.trade.TradeBook.Order order = trade.server.book().orders.values().iterator().next();
        assertEquals("B 00005 400", order.bsFlag + " " + order.code + " " + order.qty);
    }

    /** Leaving the centre lets its world indices page go: none of its receivers stays registered. */
    @Test
    public void leavingTheCentreUnregistersItsWorldIndicesPage() {
        CenterTabHost center = openCenter();
        center.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MarketTabHost) center.getSelectedFragment()).tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the action the world indices page listens on; exactly one receiver is registered
        // for it while that page is shown.
        Intent reply = new Intent("QUOTE_ENQ_WORLD_INDICES_CALL");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reply).size());
        ((ListView) center.getActivity().findViewById(R.id.leftDrawerFragment).findViewById(R.id.listView))
                .performItemClick(null, AfterLoginMainActivity.MENU_WATCHLIST, 0);
        // Choosing the watchlist entry in the left drawer replaces the centre. Once the
        // transaction has run, no receiver is left for the action.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reply).isEmpty());
    }

    /** A market service whose certificate the device does not trust gives the world indices no figures. */
    @Test
    public void anUntrustedMarketServiceGivesTheWorldIndicesNoFigures() {
        // Clearing these properties makes the JVM fall back to its default trust store for HTTPS.
        for (String key : new String[] {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(key);   // the JVM's own trust store, without the stand-in's certificate
        }
        CenterTabHost center = openCenter();
        center.tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MarketTabHost) center.getSelectedFragment()).tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View world = ((MarketIndexesTabHost) ((MarketTabHost) center.getSelectedFragment()).getSelectedFragment()).pages.get(0).getView();
        // The condition never holds, so await returns false only after waitFor's full limit, and
        // this test lasts that long.
        assertFalse(await(() -> texts(world).contains("Dow Jones")));
    }
}
