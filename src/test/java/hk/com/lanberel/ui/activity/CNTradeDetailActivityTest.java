/*
 * Opens the CN trade detail page as the market detail's trade button does. openTradePage logs in,
 * puts the product in ConditionManager, builds the activity on the exchange's market tab and
 * returns that tab's first page, the order form. The tests type orders into CnTradeInputFragment,
 * confirm them in the OrderConfirmationDialog added under an empty tag, and read what the fake
 * server's TradeBook received. tradePage keeps the last controller for the lifecycle test.
 * language switches the app's language through the settings page, and the test that chooses
 * Chinese sets English back at its end.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dialog.OrderConfirmationDialog;
import app.dispatch.ClientSession;
import app.ui.QuoteActionTask;
import condition.ConditionManager;
import d7.TabPagerFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.CnTradeInputFragment;
import hk.com.lanberel.ui.fragment.SettingFragment;
import hk.com.lanberel.ui.fragment.TradeDetailFragment;
import hk.com.lanberel.ui.fragment.TradeDetailOrderFragment;
import stubs.trade.TradeBook;

/** The CN trade page as the market detail's trade button opens it (DetailClickListener 6). */
@RunWith(RobolectricTestRunner.class)
public class CNTradeDetailActivityTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** The trade page openTradePage opened last, to leave and return to. */
    static ActivityController<CNTradeDetailActivity> tradePage;

    /**
     * Logs in on each call and waits for both the login and the exchange master before the page is
     * built.
     */
    static TradeDetailFragment openTradePage(String exchange, String code, String name) {
        new QuoteActionTask(2, "C1001", "demo1234").run();
        assertTrue(waitFor(() -> ClientSession.INSTANCE.isLoggedIn() && ClientSession.INSTANCE.getExchangeMaster() != null, 10));
        ConditionManager.getInstance().reset();
        ConditionManager.getInstance().setProduct_code(code);
        ConditionManager.getInstance().setExchange_code(exchange);
        ConditionManager.getInstance().setProduct_name(name);
        Intent intent = new Intent(ExtendedApplication.appContext, CNTradeDetailActivity.class)
                .putExtra(ActionBarFragment.KEY_SHOW_BACK, true)
                .putExtra(ActionBarFragment.KEY_SHOW_MENU, false)
                .putExtra("initTab", format.NumberFormatter.marketIndexOf(exchange));
        tradePage = Robolectric.buildActivity(CNTradeDetailActivity.class, intent).setup();
        CNTradeDetailActivity page = tradePage.get();
        TabPagerFragment market = (TabPagerFragment) page.tabFragments.get(page.initialTab);
        // Page 0 of the market's pager is the order form; pages 1 and 2 are the orders and
        // positions lists.
        return (TradeDetailFragment) market.pageItems.get(0).fragment;
    }

    static OrderConfirmationDialog dialog(TradeDetailFragment page) {
        // The dialog is added under an empty tag, so that tag is how it is found. If validation
        // stops the order instead, no dialog appears and the wait fails after five seconds.
        assertTrue(waitFor(() -> page.getFragmentManager().findFragmentByTag("") instanceof OrderConfirmationDialog, 5));
        return (OrderConfirmationDialog) page.getFragmentManager().findFragmentByTag("");
    }

    /**
     * Gives one "text1 text2|" entry per adapter row, and an empty string when there is no
     * adapter.
     */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            all.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(" ")
                    .append(((TextView) row.findViewById(android.R.id.text2)).getText()).append("|");
        }
        return all.toString();
    }

    /**
     * Picks the buy side before typing, so confirm submits a buy of exactly these figures.
     */
    static void buy(CnTradeInputFragment input, String price, String qty) {
        input.buyButton.performClick();
        input.priceEdit.setText(price);
        input.amountEdit.setText(qty);
        input.confirmButton.performClick();
    }

    /** Settings, language: the button given. */
    static void language(int button) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SettingFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentSetting)).languageGroup.findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aStopLossBuyWithItsTriggerIsConfirmedAndListed() {
        language(R.id.tcSetButton);   // the confirmation in the language chosen
        TradeDetailFragment page = openTradePage("SHA", "601398", "ICBC-A");
        CnTradeInputFragment input = page.orderInputFragment;
        // The ask shows to three places, while the form's price takes the last price to two, 5.62.
        assertTrue(waitFor(() -> "5.630".equals(page.conditionFragment.askPriceView.getText().toString()), 10));
        assertEquals("5.62", input.priceEdit.getText().toString());

        input.conditionButton.performClick();
        assertTrue(waitFor(() -> page.conditionContainer.getVisibility() == View.VISIBLE, 5));
        page.conditionFragment.conditionSelectButton.performClick();
        // Item 1 of the condition list is the stop-loss choice, which the book records below as
        // SL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        page.conditionFragment.triggerPriceInput.setText("5.70");
        page.conditionFragment.confirmButton.performClick();
        // Confirming must close the condition panel and leave the condition button selected.
        assertTrue(waitFor(() -> page.conditionContainer.getVisibility() == View.GONE && input.conditionButton.isSelected(), 5));

        buy(input, "5.60", "300");
        ListView confirmed = dialog(page).getView().findViewById(R.id.listView);
        // The confirmation lists a trigger price row, titled in the language chosen.
        assertTrue(((app.drawer.KeyValueListAdapter) confirmed.getAdapter()).dataList.stream()
                .anyMatch(row -> "觸發價".equals(((hk.com.lanberel.xml.model.KeyValueInputListEntryModel) row).title)));
        dialog(page).getView().findViewById(R.id.confirmButton).performClick();
        assertTrue(waitFor(() -> trade.server.book().orders.size() == 1, 10));
        TradeBook.Order order = trade.server.book().orders.values().iterator().next();
        // The book keeps the price as 5.6 and the trigger as typed, 5.70.
        assertEquals("B 601398 300 5.6 SL 5.70", order.bsFlag + " " + order.code + " " + order.qty + " "
                + order.price + " " + order.conditionCode + " " + order.triggerPrice);

        TabPagerFragment market = (TabPagerFragment) page.getParentFragment();
        market.getViewPager().setCurrentItem(1);
        ListView orders = ((TradeDetailOrderFragment) market.pageItems.get(1).fragment).listView;
        // The orders tab must show the 300 @ 5.6 buy together with the number the server gave it.
        assertTrue(waitFor(() -> rows(orders).contains("B  300 @ 5.6") && rows(orders).contains("#" + order.orderNo), 10));
        market.getViewPager().setCurrentItem(2);
        android.view.ViewGroup positions = (android.view.ViewGroup) market.pageItems.get(2).fragment.getView();
        // The positions header shows in the chosen language too.
        assertEquals("代號 / 名稱    數量    價格    市值",
                ((TextView) ((android.view.ViewGroup) positions.getChildAt(1)).getChildAt(0)).getText().toString());
        // English is set back as the last step, after all the Chinese text has been checked.
        language(R.id.enSetButton);
    }

    @Test
    public void aQuantityOffTheLotIsStoppedBeforeTheConfirmation() {
        TradeDetailFragment page = openTradePage("SHA", "601398", "ICBC-A");
        CnTradeInputFragment input = page.orderInputFragment;
        // Waits for the lot of 100 and the form's price, so the lot check has its figure.
        assertTrue(waitFor(() -> input.lotSize == 100 && "5.62".equals(input.priceEdit.getText().toString()), 10));
        buy(input, "5.60", "150");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // 150 is not a multiple of the 100 lot, so an alert ending with the lot shows and no
        // confirmation opens.
        assertTrue(message, message.endsWith("100)"));
        assertTrue(page.getFragmentManager().findFragmentByTag("") == null);

        input.amountMinusLayout.performClick();
        // The steps move by one lot: 150 - 100 = 50, then 50 + 100 + 100 = 250.
        assertEquals("50", input.amountEdit.getText().toString());
        input.amountPlusLayout.performClick();
        input.amountPlusLayout.performClick();
        assertEquals("250", input.amountEdit.getText().toString());
    }

    /** HKEX takes conditions inline (ConditionOrderEnabledExchanges): the input itself switches to its condition form. */
    @Test
    public void anInlineConditionMarketKeepsTheConditionInTheInput() {
        TradeDetailFragment page = openTradePage("HKEX", "00005", "HSBC HOLDINGS");
        CnTradeInputFragment input = page.orderInputFragment;
        assertTrue(waitFor(() -> "62.35".equals(input.priceEdit.getText().toString()), 10));
        input.conditionButton.performClick();
        // On HKEX the condition form opens inside the input and the separate condition panel stays
        // hidden.
        assertEquals(View.VISIBLE, input.conditionLayout.getVisibility());
        assertEquals(View.GONE, page.conditionContainer.getVisibility());
        input.conditionSelectButton.performClick();
        // Item 2 is the choice the book records as UT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        input.triggerPriceEdit.setText("63");
        input.confirmButton.performClick();
        // Confirming the condition brings the order fields back.
        assertEquals(View.VISIBLE, input.detailLayout.getVisibility());
        buy(input, "62.30", "400");
        dialog(page).getView().findViewById(R.id.confirmButton).performClick();
        assertTrue(waitFor(() -> trade.server.book().orders.size() == 1, 10));
        TradeBook.Order order = trade.server.book().orders.values().iterator().next();
        assertEquals("UT 63", order.conditionCode + " " + order.triggerPrice);
    }

    @Test
    public void anotherMarketsTabBecomesTheTradePageAndLoads() {
        TradeDetailFragment sha = openTradePage("SHA", "601398", "ICBC-A");
        CNTradeDetailActivity activity = (CNTradeDetailActivity) sha.getActivity();
        // Passing false switches pages without animation, so the HKEX tab becomes current at once.
        activity.viewPager.setCurrentItem(1, false);
        TradeDetailFragment hkex = (TradeDetailFragment) ((TabPagerFragment) activity.tabFragments.get(1)).pageItems.get(0).fragment;
        // currentMarketCode is static, so it shows which tab last became the trade page, and the
        // order model proves that tab has loaded.
        assertTrue(waitFor(() -> "HKEX".equals(TradeDetailFragment.currentMarketCode) && hkex.orderInputFragment.orderModel != null, 10));
    }

    /** Left for another app and returned to (its pages made again), then closed: the page listens no more. */
    @Test
    public void aPageReturnedToAndClosedListensNoMore() {
        TradeDetailFragment page = openTradePage("SHA", "601398", "ICBC-A");
        assertTrue(waitFor(() -> "5.62".equals(page.orderInputFragment.priceEdit.getText().toString()), 10));
        // Restarting makes the pages again; the wait confirms the form is resumed before the page
        // is closed.
        tradePage.pause().stop().restart().resume();
        assertTrue(waitFor(() -> page.orderInputFragment.isResumed(), 5));
        tradePage.pause().stop().destroy();
        // None of the page's four broadcast actions may keep a receiver after destroy.
        for (String action : new String[]{"CNReloadPrice", "CNChangedConditionalOrder", "CNshowConditionalOrder", "clearBidAskData"}) {
            assertEquals(action, 0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size());
        }
    }

    /** The price steps take the price as a comma-decimal locale writes it; the lot steps and the lot check a quantity typed with a decimal point. */
    @Test
    public void theStepsTakeACommaDecimalPriceAndADecimalQuantity() {
        TradeDetailFragment page = openTradePage("SHA", "601398", "ICBC-A");
        CnTradeInputFragment input = page.orderInputFragment;
        assertTrue(waitFor(() -> input.lotSize == 100 && "5.62".equals(input.priceEdit.getText().toString()), 10));
        Locale before = Locale.getDefault();
        // Germany writes decimals with a comma. The finally block restores the previous locale
        // even if a click throws, so later tests run in it.
        Locale.setDefault(Locale.GERMANY);
        try {
            input.pricePlusLayout.performClick();
            input.pricePlusLayout.performClick();
            input.priceMinusLayout.performClick();
        } finally {
            Locale.setDefault(before);
        }
        // Two steps up and one down leave one step of 0.01 over 5.62, which shows as 5.630.
        assertEquals("5.630", input.priceEdit.getText().toString());

        input.amountEdit.setText("250.5");
        input.amountMinusLayout.performClick();
        // 250.5 steps as 250: minus gives 150, and plus gives 350.
        assertEquals("150", input.amountEdit.getText().toString());
        input.amountEdit.setText("250.5");
        input.amountPlusLayout.performClick();
        assertEquals("350", input.amountEdit.getText().toString());
        input.amountEdit.setText("300.5");
        // 300.5 is off the lot even though 300 is on it, so an alert shows and no confirmation
        // opens.
        input.confirmButton.performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5));
        assertTrue(page.getFragmentManager().findFragmentByTag("") == null);
    }

    /** Digits typed on past the code field's width shrink its text to fit (measured as drawn). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void digitsTypedPastTheCodeFieldsWidthShrinkItsText() {
        TradeDetailFragment page = openTradePage("SHA", "601398", "ICBC-A");
        CnTradeInputFragment input = page.orderInputFragment;
        assertTrue(waitFor(() -> "601398 ICBC-A".equals(input.productEdit.getText().toString()), 10));
        float size = input.productEdit.getTextSize();
        for (char c : "12345678901234567890".toCharArray()) {
            // Twenty digits appended after "601398 ICBC-A" go past the field's width.
            input.productEdit.append(String.valueOf(c));
        }
        assertTrue(input.productEdit.getTextSize() < size);
    }
}
