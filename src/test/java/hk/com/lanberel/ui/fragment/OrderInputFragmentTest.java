/*
 * Robolectric tests of order entry on the quote page for 00005, each first waiting for the nominal
 * price 62.35 that arrives with the bids. buy takes the first bid's price, sets the quantity, taps
 * Buy and confirms the OrderConfirmationDialog that dialog finds under the empty tag. The same
 * dialog handles modify, cancel and release from the history rows. Results are checked in the
 * server's TradeBook orders and in firstRow, the embedded history's top row. pick taps a selector
 * button and chooses the dialog option with a given label. Settings written to the server's book
 * before the page opens switch the trading mode or the default exchange.
 */
package hk.com.lanberel.ui.fragment;

import static hk.com.lanberel.ui.activity.QuotePriceActivityTest.await;
import static hk.com.lanberel.ui.activity.QuotePriceActivityTest.openQuoteFromTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.OrderConfirmationDialog;
import app.drawer.KeyValueListAdapter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import stubs.trade.TradeBook;

/**
 * Buy from the quote page, confirm, then modify, cancel or release the order from its history
 * row; the pickers' choices reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInputFragmentTest {
    /**
     * As a JUnit rule the trade server is set up and torn down around each test; book() exposes
     * its orders and settings.
     */
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    static OrderConfirmationDialog dialog(QuotePriceActivity quote) {
        // The confirmation is added without blocking, so await polls until the fragment under the
        // empty tag is an OrderConfirmationDialog.
        await(() -> quote.getFragmentManager().findFragmentByTag("") instanceof OrderConfirmationDialog);
        return (OrderConfirmationDialog) quote.getFragmentManager().findFragmentByTag("");
    }

    /** The text of the embedded order history's first row. */
    static String firstRow(QuotePriceActivity quote) {
        ListView list = quote.findViewById(R.id.orderHistoryListView);
        // An empty string stands for no rows, which lets callers test isEmpty after a cancel or a
        // refusal.
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            return "";
        }
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.titleTextView)).getText() + " "
                + ((TextView) row.findViewById(R.id.valueTextView)).getText();
    }

    static void buy(QuotePriceActivity quote, String qty) {
        // The first bid sets the order price; in these tests that is 62.3.
        quote.findViewById(R.id.bid01Button).performClick();
        ((EditText) quote.findViewById(R.id.qtyEditText)).setText(qty);
        quote.findViewById(R.id.orderinputBuyButton).performClick();
        dialog(quote).getView().findViewById(R.id.confirmButton).performClick();
    }

    @Test
    public void buyIsNumberedByTheServerThenModifiedAndCancelledFromTheHistory() {
        QuotePriceActivity quote = openQuoteFromTree();
        TextView nominal = quote.findViewById(R.id.cellTextView1_2);
        assertTrue(await(() -> "62.35".equals(nominal.getText().toString())));   // "-" until the quote with the bids comes
        buy(quote, "800");
        assertTrue(await(() -> trade.server.book().orders.size() == 1));
        // Only one order is in the book, so the first value is the one just placed.
        TradeBook.Order order = trade.server.book().orders.values().iterator().next();
        assertEquals("B 00005 800 62.3", order.bsFlag + " " + order.code + " " + order.qty + " " + order.price);
        // The row shows the number the server assigned, which appears only after the server's
        // reply.
        assertTrue(await(() -> firstRow(quote).contains(order.orderNo)));

        // a next order being typed stays while the listed one is modified
        EditText typed = quote.findViewById(R.id.qtyEditText);
        // Quantity 1600 is typed for a next order before the listed one is modified; it must
        // survive the modification and comes back formatted as "1,600".
        typed.setText("1600");
        ListView history = quote.findViewById(R.id.orderHistoryListView);
        // The left button of a history row opens the modify dialog for that order.
        history.getAdapter().getView(0, null, history).findViewById(R.id.left_button).performClick();
        OrderConfirmationDialog modify = dialog(quote);
        ListView rows = modify.getView().findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The dialog's rows are found by key because their positions are not fixed.
            if ("qty".equals(((KeyValueInputListEntryModel) rows.getAdapter().getItem(i)).key)) {
                View row = rows.getAdapter().getView(i, null, rows);
                assertEquals(View.GONE, row.findViewById(R.id.plusButton).getVisibility());   // price ticks are no quantity steps
                ((EditText) row.findViewById(R.id.valueEditText)).setText("1200");
            }
        }
        modify.getView().findViewById(R.id.confirmButton).performClick();
        // Both the server's order and the history row must show the new quantity of 1200.
        assertTrue(await(() -> order.qty == 1200 && firstRow(quote).contains("1200")));
        assertEquals("1,600", typed.getText().toString());

        // The right button is cancel; once the server marks the order "CAN" it leaves this
        // history, so the first row becomes empty.
        history.getAdapter().getView(0, null, history).findViewById(R.id.right_button).performClick();
        dialog(quote).getView().findViewById(R.id.confirmButton).performClick();
        assertTrue(await(() -> "CAN".equals(order.status) && firstRow(quote).isEmpty()));
    }

    @Test
    public void aQuantityOffTheLotSizeIsRefusedWithTheServersReason() {
        QuotePriceActivity quote = openQuoteFromTree();
        assertTrue(await(() -> "62.35".equals(((TextView) quote.findViewById(R.id.cellTextView1_2)).getText().toString())));
        buy(quote, "450");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        // 450 is not a multiple of the 400 lot, so the server refuses it; its reason is shown as a
        // toast, nothing is booked and the history stays empty.
        assertEquals("Quantity must be a positive multiple of the lot size 400.", ShadowToast.getTextOfLatestToast());
        assertTrue(trade.server.book().orders.isEmpty());
        assertEquals("", firstRow(quote));
    }

    /** Taps the button, then the row of the option dialog it opens that has the label. */
    static void pick(QuotePriceActivity quote, int button, String label) {
        quote.findViewById(button).performClick();
        // The latest alert dialog is the option list that the tap just opened.
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(options).getItems();
        for (int i = 0; i < items.length; i++) {
            if (label.equals(items[i].toString())) {
                shadowOf(options).clickOnItem(i);
                return;
            }
        }
        // Listing the offered labels in the failure makes a renamed option easy to spot.
        throw new AssertionError("no option " + label + " in " + Arrays.toString(items));
    }

    @Test
    public void theOrderTypeValidityExpiryAndConditionPickedReachTheServer() {
        QuotePriceActivity quote = openQuoteFromTree();
        assertTrue(await(() -> "62.35".equals(((TextView) quote.findViewById(R.id.cellTextView1_2)).getText().toString())));
        pick(quote, R.id.orderTypeSelectButton, "Enhanced limit");
        pick(quote, R.id.orderValiditySelectButton, "Good till date");
        quote.findViewById(R.id.orderExpiryDateSelectbutton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The expiry is three days ahead of today, so the test does not depend on a fixed date;
        // Calendar's months are zero-based, as updateDate expects.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queue lets the date listener update the page before the
        // validity label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Good till date", ((TextView) quote.findViewById(R.id.orderValiditySelectButton)).getText().toString());
        quote.findViewById(R.id.conditionPanelButton).performClick();
        pick(quote, R.id.conditionSelectButton, "Up trigger");
        ((EditText) quote.findViewById(R.id.triggerPriceEditText)).setText("63");
        quote.findViewById(R.id.okConditionButton).performClick();
        buy(quote, "400");
        assertTrue(await(() -> trade.server.book().orders.size() == 1));
        TradeBook.Order order = trade.server.book().orders.values().iterator().next();
        // The server stores the picks as codes: EL for enhanced limit, GTD with the date as
        // yyyyMMdd, UT for up trigger, and status WA while the order waits.
        assertEquals("EL GTD " + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + " UT 63 WA",
                order.orderType + " " + order.validity + " " + order.expiryDate + " " + order.conditionCode + " "
                        + order.triggerPrice + " " + order.status);
    }

    @Test
    public void aHeldBuyWaitsUntilReleasedFromItsHistoryRowThenFills() {
        QuotePriceActivity quote = openQuoteFromTree();
        assertTrue(await(() -> "62.35".equals(((TextView) quote.findViewById(R.id.cellTextView1_2)).getText().toString())));
        ((CheckBox) quote.findViewById(R.id.invalidEnableCheckBox)).performClick();
        // Buying at the first ask lets the order fill as soon as it is released.
        quote.findViewById(R.id.ask01Button).performClick();
        ((EditText) quote.findViewById(R.id.qtyEditText)).setText("400");
        quote.findViewById(R.id.orderinputBuyButton).performClick();
        dialog(quote).getView().findViewById(R.id.confirmButton).performClick();
        assertTrue(await(() -> trade.server.book().orders.size() == 1));
        TradeBook.Order order = trade.server.book().orders.values().iterator().next();
        assertTrue(order.held && "WA".equals(order.status));

        ListView history = quote.findViewById(R.id.orderHistoryListView);
        assertTrue(await(() -> firstRow(quote).contains(order.orderNo)));
        // The release button shows only while the order is held and is gone once it has filled.
        View release = history.getAdapter().getView(0, null, history).findViewById(R.id.releaseButton);
        assertEquals(View.VISIBLE, release.getVisibility());
        release.performClick();
        dialog(quote).getView().findViewById(R.id.confirmButton).performClick();
        assertTrue(await(() -> "FEX".equals(order.status) && firstRow(quote).contains("Filled")));
        assertEquals(View.GONE, history.getAdapter().getView(0, null, history).findViewById(R.id.releaseButton).getVisibility());
    }

    /**
     * In derivatives mode the modify dialog's price is typed on the number keyboard and its minus
     * steps the decimal price by one; a password row takes any text.
     */
    @Test
    public void inDerivativesModeTheModifyDialogsPriceStepsByOne() {
        // Mode "D" must be in the server settings before the page opens.
        trade.server.book().settings.put("TradingSystemMode", "D");
        QuotePriceActivity quote = openQuoteFromTree();
        assertTrue(await(() -> "62.35".equals(((TextView) quote.findViewById(R.id.cellTextView1_2)).getText().toString())));
        buy(quote, "400");
        assertTrue(await(() -> !firstRow(quote).isEmpty()));
        ListView history = quote.findViewById(R.id.orderHistoryListView);
        history.getAdapter().getView(0, null, history).findViewById(R.id.left_button).performClick();
        ListView rows = dialog(quote).getView().findViewById(R.id.listView);
        int at = 0;
        // The loop has no bound, so a missing price row ends in an index error from the adapter.
        while (!"price".equals(((KeyValueInputListEntryModel) rows.getAdapter().getItem(at)).key)) {
            at++;
        }
        View row = rows.getAdapter().getView(at, null, rows);
        EditText price = row.findViewById(R.id.valueEditText);
        // Masking with TYPE_MASK_CLASS compares only the input class and ignores variation flags.
        assertEquals(InputType.TYPE_CLASS_NUMBER, price.getInputType() & InputType.TYPE_MASK_CLASS);
        row.findViewById(R.id.minusButton).performClick();
        // The order was placed at the bid price of 62.3, and one tap of minus steps it by 1 to
        // 61.3.
        assertEquals("61.3", price.getText().toString());
        // A separate adapter with a single password entry checks that such a row accepts every
        // character typed one at a time, dots included.
        KeyValueListAdapter password = new KeyValueListAdapter();
        password.setDataObject(new java.util.ArrayList<>(Arrays.asList(new KeyValueInputListEntryModel("password", "Password", "password", ""))));
        EditText typed = password.getView(0, null, rows).findViewById(R.id.valueEditText);
        for (char c : "my.pass.word".toCharArray()) {
            typed.append(String.valueOf(c));
        }
        assertEquals("my.pass.word", typed.getText().toString());
    }

    /** A switch order's confirmation is titled in dark grey, a colour and not its resource id. */
    @Test
    public void aSwitchOrdersConfirmationIsDarkGrey() {
        OrderInputOrderModel order = new OrderInputOrderModel();
        order.bs_flag = "W";
        // The dialog's colour must equal the resolved colour value for a switch order ("W"), not
        // the resource id.
        assertEquals(ExtendedApplication.appContext.getColor(R.color.DarkGray), OrderConfirmationDialog.newInstance(order, "0").getBsColor());
    }

    /** The currency button offers the quote's settle currencies; with another default exchange the panel still names the order's. */
    @Test
    public void theCurrencyIsPickedFromTheQuotesAndTheExchangeShownIsTheOrders() {
        trade.server.book().settings.put("DefaultExchange", "SHA");
        QuotePriceActivity quote = openQuoteFromTree();
        assertTrue(await(() -> "62.35".equals(((TextView) quote.findViewById(R.id.cellTextView1_2)).getText().toString())));
        // With the default exchange set to SHA, the exchange button still shows HKEX, the quote's
        // exchange.
        assertEquals("HKEX", ((TextView) quote.findViewById(R.id.exchangeSeletButton)).getText().toString());
        pick(quote, R.id.currencySeletButton, "HKD");
        assertEquals("HKD", ((TextView) quote.findViewById(R.id.currencySeletButton)).getText().toString());
    }
}
