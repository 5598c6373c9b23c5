/*
 * Checks the watchlist edit screen that drawer row 16 of the CN home opens. Rows list the current
 * watchlist file's products as exchange and code, ticking then deleting removes products, and the
 * add button's search puts a picked product on the list. Each test seeds the current watchlist
 * file through WatchlistManager before the home is built. Rows are read by binding each adapter
 * position to a fresh view. The second test binds one view to several positions to show that ticks
 * are held per stock, not per view.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.TradeServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.SearchDialogFragment;
import hk.com.lanberel.TradeServerRule;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.fragment.WatchlistPageFragment;

@RunWith(RobolectricTestRunner.class)
public class CNeditWatchlistActivityTest {
    @Rule
    public final TradeServerRule standIns = new TradeServerRule();   // README's start

    /** The edit screen as the CN home's drawer opens it, on the market of the watchlist page shown. */
    private static CNeditWatchlistActivity open(CNTradeActivity home, String market) {
        // The edit screen is opened from drawer row 16. Its market extra follows the watchlist
        // page the home shows, and it is checked before the screen is built.
        Intent intent = CNTradeActivityTest.fromDrawer(home, 16);
        assertEquals(market, intent.getStringExtra("market"));
        return Robolectric.buildActivity(CNeditWatchlistActivity.class, intent).setup().get();
    }

    /**
     * Binds every position to a new view and joins each product code text with a ; after it. For
     * two products this gives HKEX - 00005;HKEX - 00700;.
     */
    private static String rows(CNeditWatchlistActivity edit) {
        ListView list = edit.findViewById(R.id.listView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.productCode)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void tickedStockDeletedOnTheEditScreenIsGoneAfterARestart() {
        // The products go into the current watchlist's file before the home is created, so both
        // screens read them.
        String file = WatchlistManager.toPath(WatchlistManager.currentName);
        WatchlistManager.instance.add("HKEX", "00005", null, null, file);
        WatchlistManager.instance.add("HKEX", "00700", null, null, file);
        org.robolectric.android.controller.ActivityController<CNTradeActivity> homeScreen = CNTradeActivityTest.cnHome();
        CNTradeActivity home = homeScreen.get();
        // On the default watchlist page the market is SHA, yet the list still shows the two HKEX
        // products added.
        CNeditWatchlistActivity edit = open(home, "SHA");
        assertEquals("HKEX - 00005;HKEX - 00700;", rows(edit));
        ListView list = edit.findViewById(R.id.listView);
        // Ticks the first row, 00005; the delete button then removes only ticked rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBoxButton).performClick();
        edit.findViewById(R.id.editWatchlistDeleteButton).performClick();
        assertEquals("HKEX - 00700;", rows(edit));

        edit.findViewById(R.id.editWatchlistDoneButton).performClick();
        // on the Hong Kong page of the watchlist tab
        ((d7.TabPagerFragment) home.tabPagerFragment.pageItems.get(0).fragment).mViewPager.setCurrentItem(1);
        // A fresh edit screen, opened from the Hong Kong page, still lacks 00005, so the deletion
        // was kept after Done.
        CNeditWatchlistActivity hk = open(home, "HKEX");
        assertEquals("HKEX - 00700;", rows(hk));

        // Add: a product picked from the search joins the edit list, and the home's list once it is back on top
        homeScreen.pause();
        hk.findViewById(R.id.editWatchlistAddButton).performClick();
        waitFor(() -> false, 0);
        // The add button shows the search dialog under the tag target.
        SearchDialogFragment search = (SearchDialogFragment) hk.getFragmentManager().findFragmentByTag("target");
        ((EditText) search.dialogView.findViewById(R.id.serachBox)).setText("2800");
        ListView results = search.dialogView.findViewById(R.id.listView);
        // Searching for 2800 must give exactly one result, which is then picked.
        assertTrue(waitFor(() -> results.getAdapter().getCount() == 1, 10));
        shadowOf(results).performItemClick(0);
        // The picked product is appended after the remaining 00700.
        assertTrue(waitFor(() -> rows(hk).equals("HKEX - 00700;HKEX - 02800;"), 10));
        hk.findViewById(R.id.editWatchlistDoneButton).performClick();
        homeScreen.resume();
        // The home's Hong Kong watchlist page, item 1 of the first tab, lists 00700 and 02800
        // after the resume.
        ListView homeList = ((WatchlistPageFragment) ((d7.TabPagerFragment) home.tabPagerFragment.pageItems.get(0).fragment).pageItems.get(1).fragment).listView;
        assertEquals(2, homeList.getAdapter().getCount());
    }

    /** A tick stays with its stock while the list reuses the row's view for the other stocks (a scroll). */
    @Test
    public void aTickFollowsItsStockThroughRecycledRows() {
        String file = WatchlistManager.toPath(WatchlistManager.currentName);
        WatchlistManager.instance.add("HKEX", "00005", null, null, file);
        WatchlistManager.instance.add("HKEX", "00700", null, null, file);
        WatchlistManager.instance.add("HKEX", "02800", null, null, file);
        CNeditWatchlistActivity edit = open(CNTradeActivityTest.cnHome().get(), "SHA");
        ListView list = edit.findViewById(R.id.listView);
        // Binds position 0 to a new view and ticks it.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.checkBoxButton).performClick();
        // Rebinding the same view to position 1, as a scroll would, must clear the tick it shows.
        row = list.getAdapter().getView(1, row, list);
        assertFalse(((CheckBox) row.findViewById(R.id.checkBoxButton)).isChecked());
        row.findViewById(R.id.checkBoxButton).performClick();
        // Binding the view back to position 0 must show its tick again.
        assertTrue(((CheckBox) list.getAdapter().getView(0, row, list).findViewById(R.id.checkBoxButton)).isChecked());
        edit.findViewById(R.id.editWatchlistDeleteButton).performClick();
        // 00005 and 00700 were ticked, so only 02800 stays.
        assertEquals("HKEX - 02800;", rows(edit));
    }
}
