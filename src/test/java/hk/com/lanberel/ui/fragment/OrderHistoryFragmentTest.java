/*
 * Tests of the order journal and pending-orders pages, reached from home grid positions 4 and 5,
 * for orders placed as client C1001. openWithOrders feeds each order's fields to
 * OrderInputOrderModel.handleOrderReturn and waits for the server's book to hold them all. It then
 * opens the page and waits until the list shows the journal's rows instead of the ones built from
 * order notifications. rows flattens each row's title and value into one line so the tests can
 * compare whole lists. The tests then set a server price to fill the 00005 buy and check sorting,
 * the status filter, cancel-all, a refused cancel and the trades page.
 */
package hk.com.lanberel.ui.fragment;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.logInToHome;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.nextScreen;
import static hk.com.lanberel.ui.fragment.BaseFormFragmentTest.openLoginForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.SecOrderTradesActivity;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryFragmentTest {
    @Rule
    public final TradeServerRule trade = new TradeServerRule();

    /** Logs in, places limit orders through the app's order model ({code, B/S, qty, price} each), opens a home grid page. */
    private ListView openWithOrders(AfterLoginMainActivity[] home, int gridPosition, String[]... orders) {
        // The one-element array hands the logged-in activity back to the caller while the method
        // returns the list.
        home[0] = logInToHome(openLoginForm(), "C1001", "demo1234");
        for (String[] o : orders) {
            // Each order becomes a map keyed by the field names the order model reads, with the
            // exchange fixed to HKEX and the type to "L" for limit.
            HashMap<String, String> rows = new HashMap<>();
            rows.put("exchange_code", "HKEX");
            rows.put("product_code", o[0]);
            rows.put("bs_flag", o[1]);
            rows.put("qty", o[2]);
            rows.put("price", o[3]);
            rows.put("order_type", "L");
            OrderInputOrderModel.handleOrderReturn(rows);
        }
        // The order count is checked on the server so the page opens only after every order has
        // been booked.
        assertTrue(waitFor(() -> trade.server.book().ordersOf("C1001", true).size() == orders.length, 10));
        ((GridView) home[0].findViewById(R.id.kimengHomeGridView)).performItemClick(null, gridPosition, gridPosition);
        // Running the main looper's queue lets the grid click's page switch happen before the list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home[0].findViewById(R.id.orderHistoryListView);
        // the journal's reply has replaced the rows built from the order notifications, which name a product by its code
        assertTrue(waitFor(() -> list.getAdapter().getCount() == orders.length && !rows(list).matches("(?s).*  (\\w+) \\1 \\|.*"), 10));
        return list;
    }

    /** The rows' texts, one line each. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row anew from its data.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.titleTextView)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.valueTextView)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void theOrderJournalListsTheOrdersAndAPushedFillUpdatesItsRow() {
        // Grid position 4 is the journal; the server numbers the orders 1001 and 1002 in the order
        // they are placed.
        ListView list = openWithOrders(new AfterLoginMainActivity[1], 4, new String[]{"00005", "B", "400", "61"},
                new String[]{"00700", "S", "100", "400"});
        assertEquals("1001  00005 HSBC HOLDINGS | Buy 400 @ 61  Limit  Waiting\n1002  00700 TENCENT | Sell 100 @ 400  Limit  Waiting\n", rows(list));

        // A price of 60.5 is below the 61 buy limit, so order 1001 fills and its row is updated by
        // a pushed message; the row count stays at 2.
        trade.server.setPrice("HKEX", "00005", 60.5);
        assertTrue(rows(list), waitFor(() -> rows(list).startsWith("1001  00005 HSBC HOLDINGS | Buy 400 @ 61  Limit  Filled\n"), 10));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void sortingAndTheStatusFilterChangeTheJournal() {
        AfterLoginMainActivity[] home = new AfterLoginMainActivity[1];
        // Here 1001 is the 00700 sell, 1002 the 00005 buy that will fill and 1003 the 01398 buy.
        ListView list = openWithOrders(home, 4, new String[]{"00700", "S", "100", "400"},
                new String[]{"00005", "B", "400", "61"}, new String[]{"01398", "B", "1000", "4"});
        trade.server.setPrice("HKEX", "00005", 60.5);
        assertTrue(waitFor(() -> rows(list).contains("Filled"), 10));

        // The B/S button toggles: the first tap puts the buy 1002 first, the second puts the sell
        // 1001 first; sorting by status then puts filled 1002 first.
        home[0].findViewById(R.id.sortByBSButton).performClick();
        assertTrue(rows(list), rows(list).startsWith("1002  00005"));
        home[0].findViewById(R.id.sortByBSButton).performClick();
        assertTrue(rows(list), rows(list).startsWith("1001  00700"));
        home[0].findViewById(R.id.sortByOrderStatusButton).performClick();
        assertTrue(rows(list), rows(list).startsWith("1002  00005"));

        home[0].findViewById(R.id.orderStatusFilterButton).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the filter dialog is "Filled", so choosing it leaves only 1002 and the button
        // label takes the "▼ " prefix.
        assertEquals("Filled", choices.getListView().getAdapter().getItem(3));
        shadowOf(choices).clickOnItem(3);
        assertEquals("1002  00005 HSBC HOLDINGS | Buy 400 @ 61  Limit  Filled\n", rows(list));
        assertEquals("▼ Filled", ((TextView) home[0].findViewById(R.id.orderStatusFilterButton)).getText().toString());
    }

    @Test
    public void cancelAllOnThePendingOrdersCancelsOnlyTheOutstandingOnes() {
        AfterLoginMainActivity[] home = new AfterLoginMainActivity[1];
        // Grid position 5 is the pending-orders page; filling 1001 first gives cancel-all one
        // order it must leave alone.
        ListView list = openWithOrders(home, 5, new String[]{"00005", "B", "400", "61"},
                new String[]{"00700", "S", "100", "400"});
        trade.server.setPrice("HKEX", "00005", 60.5);
        assertTrue(waitFor(() -> rows(list).contains("Filled"), 10));

        home[0].findViewById(R.id.cancelAllOrderImageButton).performClick();
        // Confirming cancel-all marks 1002 "CAN" on the server, and the page drops it, leaving the
        // filled 1001.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        boolean gone = waitFor(() -> list.getAdapter().getCount() == 1, 10);
        // The failure message carries the rows and the server status of order 1002, so a timeout
        // shows which side lagged.
        assertTrue(rows(list) + trade.server.book().ordersOf("C1001", false).get(1).status, gone);
        assertEquals("1001  00005 HSBC HOLDINGS | Buy 400 @ 61  Limit  Filled\n", rows(list));
        assertEquals("CAN", trade.server.book().ordersOf("C1001", false).get(1).status);

        // a filled order can't be cancelled: the server's reason shows
        list.getAdapter().getView(0, null, list).findViewById(R.id.right_button).performClick();
        // The per-row cancel opens a confirmation dialog fragment under the empty tag; confirming
        // sends the request, and the server's refusal comes back as a toast.
        assertTrue(waitFor(() -> home[0].getFragmentManager().findFragmentByTag("") instanceof android.app.DialogFragment, 5));
        ((android.app.DialogFragment) home[0].getFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.confirmButton).performClick();
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 10));
        assertEquals("Order 1001 can no longer be changed.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the row's details button opens the order's trades page
        list.getAdapter().getView(0, null, list).findViewById(R.id.informationButton).performClick();
        // nextScreen returns the intent the details button started, with the order model as a
        // serializable extra.
        Intent trades = nextScreen(home[0]);
        assertEquals(SecOrderTradesActivity.class.getName(), trades.getComponent().getClassName());
        assertEquals("1001", ((OrderInputOrderModel) trades.getSerializableExtra(SecOrderTradesActivity.EXTRA_ORDER)).order_no);
        // The trades activity is built from that intent; it lists order 1001's row and hides
        // cancel-all.
        SecOrderTradesActivity page = Robolectric.buildActivity(SecOrderTradesActivity.class, trades).setup().get();
        ListView tradesList = page.findViewById(R.id.orderHistoryListView);
        assertTrue(waitFor(() -> tradesList.getAdapter() != null && tradesList.getAdapter().getCount() > 0, 10));
        assertEquals("1001  00005 HSBC HOLDINGS | Buy 400 @ 61  Limit  Filled\n", rows(tradesList));
        assertEquals(View.GONE, page.findViewById(R.id.cancelAllOrderImageButton).getVisibility());
    }
}
