/*
 * Drives the CN market detail page against the rule's fake servers, with every test logged in as
 * C1001 by the @Before step. Each page is built by detail, which loads the product into the
 * ConditionManager singleton and then builds the activity. The tests then wait for the server's
 * replies to reach the chart, the quote, the company panel or the news list. Because the product
 * lives in that shared singleton, building a second page in one test replaces the first product.
 * texts flattens a view tree into pipe-separated strings, so assertions can look for label|value
 * pairs.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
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
import condition.ConditionManager;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.com.lanberel.ui.fragment.CoInfoFragment;
import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class CNMarketDetailActivityTest {
    /**
     * The rule's market field keeps the request paths the app sent, and several tests match them
     * with regular expressions.
     */
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** The rule's wait with three times the room: the page's figures come in several HTTP round trips, slow on a loaded machine. */
    private static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        // A limit of 10 here becomes 30 seconds, so the limits the tests pass read as a third of
        // the real wait.
        return TradeServerRule.waitFor(condition, seconds * 3);
    }

    @Before
    public void logIn() throws Exception {
        // The login task runs on the test thread, but the session fills in its reply later; the
        // wait below holds each test until the user settings carry a web API data server domain.
        new QuoteActionTask(2, "C1001", "demo1234").run();
        assertTrue(waitFor(() -> ClientSession.INSTANCE.getUserSetting().WebAPIDataServerDomain != null, 10));
    }

    /** The detail page as a CN watchlist row opens it (ListItemClickListener 9). */
    private static CNMarketDetailActivity detail(String exchange, String code, String name) {
        // Reset comes first so that fields from an earlier page, such as the lot size, do not
        // carry over. The intent carries only the fromSearch flag, so the product reaches the page
        // through this singleton.
        ConditionManager.getInstance().reset();
        ConditionManager.getInstance().setProduct_code(code);
        ConditionManager.getInstance().setExchange_code(exchange);
        ConditionManager.getInstance().setProduct_name(name);
        Intent intent = new Intent(ExtendedApplication.appContext, CNMarketDetailActivity.class).putExtra("fromSearch", true);
        // setup takes the activity through create, start and resume, so the page has sent its
        // requests when this returns; the replies arrive later, which is why every caller waits.
        return Robolectric.buildActivity(CNMarketDetailActivity.class, intent).setup().get();
    }

    /**
     * Depth-first walk that adds each TextView's text followed by '|'. A ListView adds every
     * adapter row, whatever its visibility, so rows off screen still count. Other groups are
     * entered only while visible, so a hidden panel adds nothing. For example, a row holding
     * "Company" and "HSBC Holdings plc" gives "Company|HSBC Holdings plc|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // The adapter null check sits in the loop condition, so a list with no adapter yet
            // gives an empty string instead of throwing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                all.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void chartShowsTheServicesMinutesAndTheLatestAgainstThePreviousClose() {
        CNMarketDetailActivity page = detail("HKEX", "00005", "HSBC HOLDINGS");
        // Three points is the length of the minute series the server sends for 00005; checking the
        // size first keeps the string compare from running on a half-filled chart.
        assertTrue(waitFor(() -> page.chartFragment.priceChart.prices.size() == 3, 10));
        assertEquals("[62.1, 62.25, 62.35]", page.chartFragment.priceChart.prices.toString());
        // The header ends with last price, change and percent change. 62.35 less the 0.35 change
        // gives a previous close of 62.00, and 0.35 / 62.00 = 0.5645%, which shows as +0.56%.
        assertTrue(page.chartFragment.stockInfoView.getText().toString().endsWith("62.350  +0.350  +0.56%"));
        // the intraday chart has room and draws under the product's name; Intraday after Info shows it in place of the news
        assertTrue(waitFor(() -> "HSBC HOLDINGS".equals(page.chartFragment.fenshiView.stockName) && page.chartFragment.fenshiView.getHeight() > 0, 10));
        // Info first puts the news in the company panel; Intraday must then bring the chart back
        // and hide that panel.
        page.informationButton.performClick();
        page.timeButton.performClick();
        assertTrue(waitFor(() -> page.chartFragment.fenshiView.isShown() && !page.findViewById(R.id.companyFragment).isShown(), 10));
        // a second product has its own series and F10 figures
        CNMarketDetailActivity tencent = detail("HKEX", "00700", "TENCENT");
        // tencent is a new activity that overwrites the singleton's product. p_e comes from the
        // F10 reply, so waiting on both the series and p_e makes sure both requests finished.
        assertTrue(waitFor(() -> tencent.chartFragment.priceChart.prices.size() == 3 && tencent.quote.p_e == 18.4, 10));
        assertEquals("[366.0, 367.4, 368.2]", tencent.chartFragment.priceChart.prices.toString());
        // the chart and F10 requests carry the auth codes the app computes from the login's keys
        assertTrue(trade.market.requests.stream().anyMatch(r -> r.matches("/chart/quote\\?code=00700&.*&auth=[0-9a-f]{16,}")));
        assertTrue(trade.market.requests.stream().anyMatch(r -> r.matches("/fd\\?code=00700&auth=[0-9a-f]{16,}&.*")));
    }

    /** The header's rise shows in the chart's colour of the settings' up/down choice (ColorTheme). */
    @Test
    public void theChartHeaderShowsARiseInTheColourTheSettingsChose() {
        CNMarketDetailActivity green = detail("HKEX", "00005", "HSBC HOLDINGS");
        assertTrue(waitFor(() -> green.chartFragment.stockInfoView.getText().toString().endsWith("+0.56%"), 10));
        // This is the colour of a rise under the setting as login left it.
        assertEquals(-14045669, green.chartFragment.stockInfoView.getCurrentTextColor());
        // commit writes synchronously, so the setting is stored before the next page is built and
        // reads it.
        hk.com.lanberel.manager.PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit()
                .putInt(hk.com.lanberel.ui.fragment.SettingFragment.KEY_UP_DOWN_COLOUR, 1).commit();
        CNMarketDetailActivity red = detail("HKEX", "00005", "HSBC HOLDINGS");
        assertTrue(waitFor(() -> red.chartFragment.stockInfoView.getText().toString().endsWith("+0.56%"), 10));
        assertEquals(-1553589, red.chartFragment.stockInfoView.getCurrentTextColor());
    }

    @Test
    public void companyInfoTabsShowTheServiceTables() {
        CNMarketDetailActivity page = detail("HKEX", "00005", "HSBC HOLDINGS");
        // The kline button is what brings up the company panel in the companyFragment container.
        page.klineButton.performClick();
        View company = page.findViewById(R.id.companyFragment);
        assertTrue(waitFor(() -> texts(company).contains("Company|HSBC Holdings plc|"), 10));
        // the tab row stays for the other tabs; the intraday chart gives way to the panel
        assertTrue(page.f10Button.isShown() && page.informationButton.isShown());
        assertTrue(!page.findViewById(R.id.chartView).isShown() && company.isShown());
        // The panel is hosted in the platform fragment manager, and its tabBar children are
        // indexed from 0; index 3, the partitioned table, has its own test.
        CoInfoFragment host = (CoInfoFragment) page.getFragmentManager().findFragmentById(R.id.companyFragment);
        host.tabBar.getChildAt(1).performClick();
        assertTrue(waitFor(() -> texts(company).contains("Net profit|22432 M|"), 10));
        host.tabBar.getChildAt(2).performClick();
        assertTrue(waitFor(() -> texts(company).contains("Total assets|3038677 M|"), 10));
        host.tabBar.getChildAt(4).performClick();
        assertTrue(waitFor(() -> texts(company).contains("2024-02-21 Final|0.31 USD|"), 10));
        host.tabBar.getChildAt(5).performClick();
        // The last tab shows only a number, so contains matches it anywhere in the panel's text.
        assertTrue(waitFor(() -> texts(company).contains("12345"), 10));
    }

    @Test
    public void partitionedTablesShowOnePartitionAtATimeAndAnUnknownStockNoRows() {
        CNMarketDetailActivity page = detail("HKEX", "00005", "HSBC HOLDINGS");
        page.klineButton.performClick();
        View company = page.findViewById(R.id.companyFragment);
        assertTrue(waitFor(() -> texts(company).contains("Company|"), 10));
        CoInfoFragment host = (CoInfoFragment) page.getFragmentManager().findFragmentById(R.id.companyFragment);
        host.tabBar.getChildAt(3).performClick();
        // The cash flow table first shows one partition only, so the other partition's 4321 M must
        // be absent.
        assertTrue(waitFor(() -> texts(company).contains("Operating cash flow|5678 M|"), 10));
        assertTrue(!texts(company).contains("4321 M"));
        // The selected child is the CoInfoFragment class from app.market, a different class from
        // the host, and it owns the partition spinner.
        android.widget.Spinner partitions = ((app.market.CoInfoFragment) host.getSelectedFragment()).partitionSpinner;
        assertEquals("2022 Annual", partitions.getAdapter().getItem(1));
        // Picking spinner item 1, the 2022 Annual partition, must swap the table's figures for
        // that partition's.
        partitions.setSelection(1);
        assertTrue(waitFor(() -> texts(company).contains("Operating cash flow|4321 M|"), 5));

        CNMarketDetailActivity unknown = detail("HKEX", "09999", "NO DATA");
        unknown.klineButton.performClick();
        // 09999 has no data on the server. The test first waits until its request has been seen,
        // then lets a condition that never holds run out its full time (3 seconds here), so any
        // late reply would have shown before the panel is read.
        assertTrue(waitFor(() -> trade.market.requests.stream().anyMatch(r -> r.contains("counter_id=09999")), 10));
        waitFor(() -> false, 1);
        String shown = texts(unknown.findViewById(R.id.companyFragment));
        // Only the header and the last fixed label may remain; shown is passed as the failure
        // message.
        assertTrue(shown, shown.startsWith("09999  NO DATA|") && shown.endsWith("Related CBBCs|"));
    }

    @Test
    public void aHeadlineOfTheProductOpensItsStory() {
        CNMarketDetailActivity page = detail("HKEX", "00005", "HSBC HOLDINGS");
        page.informationButton.performClick();
        View company = page.findViewById(R.id.companyFragment);
        assertTrue(waitFor(() -> texts(company).contains("HSBC first-quarter profit beats forecasts"), 10));
        // The news list holds only the shown product's headlines.
        assertTrue(!texts(company).contains("Tencent"));
        ListView list = company.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity takes the intent from Robolectric's queue without starting it, so
        // the story page is built by hand from that intent.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CNNewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The story is typed as NewsDetailActivity so the base class's views can be read.
        NewsDetailActivity story = Robolectric.buildActivity(CNNewsDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> story.contentView.getText().toString().startsWith("HSBC reported"), 10));
        assertEquals("2024-05-01 09:30", story.dateView.getText().toString());
    }

    @Test
    public void aStoryTheServiceDoesNotHaveLeavesTheHeadline() {
        // The page is built directly, with a story id the server does not have.
        Intent intent = new Intent(ExtendedApplication.appContext, CNNewsDetailActivity.class)
                .putExtra("newsID", "N9999").putExtra("newsTitle", "Old headline");
        NewsDetailActivity story = Robolectric.buildActivity(CNNewsDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> trade.market.requests.stream().anyMatch(r -> r.contains("id=N9999")), 10));
        waitFor(() -> false, 1);
        assertEquals("Old headline", story.titleView.getText().toString());
        // The title given in the intent stays, and the body stays empty.
        assertEquals("", story.contentView.getText().toString());
    }

    /** The streamed price and the FD figures show; trade opens the CN trade page, favourite keeps the product. */
    @Test
    public void aCnQuoteShowsTheStandInsPriceAndTradesFromTheTradeButton() {
        CNMarketDetailActivity page = detail("SHA", "601398", "ICBC-A");
        assertTrue(waitFor(() -> page.lastPriceView.getText().toString().startsWith("5.62") && page.quote.p_e == 5.2, 10));
        page.tradeButton.performClick();
        Intent trade = shadowOf(page).getNextStartedActivity();
        assertEquals(CNTradeDetailActivity.class.getName(), trade.getComponent().getClassName());
        // A default of -1 tells a missing initTab extra apart from the expected tab 0.
        assertEquals(0, trade.getIntExtra("initTab", -1));
        page.addToFavouriteButton.performClick();
        // The favourite button must add an entry for exactly this exchange and code to the
        // watchlist.
        assertTrue(hk.com.lanberel.manager.WatchlistManager.instance.getWatchList().entries.stream()
                .anyMatch(e -> "SHA".equals(e.exchange_code) && "601398".equals(e.product_code)));
    }

    /** Only a record of the product on show sets the lot size; one without the status field still updates the price. */
    @Test
    public void aRecordOfAnotherProductKeepsTheLotAndOneWithoutStatusShowsItsPrice() {
        CNMarketDetailActivity page = detail("SHA", "601398", "ICBC-A");
        assertTrue(waitFor(() -> page.lastPriceView.getText().toString().startsWith("5.62"), 10));
        // The lot size of 100 comes from the first quote for 601398.
        assertEquals("100", ConditionManager.getInstance().getLot_size());
        java.util.HashMap<Integer, String> record = new java.util.HashMap<>();
        record.put(10000, "HKEX");
        record.put(10001, "00005");
        record.put(1, "60.00");
        record.put(9, "400");
        // This record is for HKEX 00005, not the product on show, so its key 9 value of 400 must
        // leave the lot size at 100.
        page.onQuoteUpdate(record);
        assertEquals("100", ConditionManager.getInstance().getLot_size());

        // The same map is reused for the shown product with key 9 removed; the update must still
        // move the last price to 5.70 and keep the lot size.
        record.put(10000, "SHA");
        record.put(10001, "601398");
        record.put(1, "5.70");
        record.put(3, "5.50");
        record.remove(9);
        page.onQuoteUpdate(record);
        assertTrue(page.lastPriceView.getText().toString(), page.lastPriceView.getText().toString().startsWith("5.7"));
        assertEquals("100", ConditionManager.getInstance().getLot_size());
    }

    /** The company panel shown, swapped for F10 and shown again listens once for its tab jumps. */
    @Test
    public void theCompanyPanelShownAgainListensOnce() {
        CNMarketDetailActivity page = detail("HKEX", "00005", "HSBC HOLDINGS");
        page.klineButton.performClick();
        assertTrue(waitFor(() -> texts(page.findViewById(R.id.companyFragment)).contains("Company|"), 10));
        page.f10Button.performClick();
        // The test waits until the F10 fragment holds the container, so the company panel has
        // really been swapped out.
        assertTrue(waitFor(() -> page.getFragmentManager().findFragmentById(R.id.companyFragment) == page.f10Fragment, 5));
        page.klineButton.performClick();
        assertTrue(waitFor(() -> page.klineFragment.isResumed(), 5));
        // Exactly one receiver may answer CoInfoTabAction; showing the panel again must not
        // register a second one.
        assertEquals(1, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("CoInfoTabAction")).size());
    }
}
