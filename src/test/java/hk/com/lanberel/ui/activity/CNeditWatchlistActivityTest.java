package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.WatchlistManager;

@RunWith(RobolectricTestRunner.class)
public class CNeditWatchlistActivityTest {

    private static CNeditWatchlistActivity open() {
        Intent intent = new Intent(ExtendedApplication.appContext, CNeditWatchlistActivity.class).putExtra("market", "HKEX");
        return Robolectric.buildActivity(CNeditWatchlistActivity.class, intent).setup().get();
    }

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
        String file = WatchlistManager.toPath(WatchlistManager.currentName);
        WatchlistManager.instance.add("HKEX", "00005", null, null, file);
        WatchlistManager.instance.add("HKEX", "00700", null, null, file);
        CNeditWatchlistActivity edit = open();
        assertEquals("HKEX - 00005;HKEX - 00700;", rows(edit));
        ListView list = edit.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBoxButton).performClick();
        edit.findViewById(R.id.editWatchlistDeleteButton).performClick();
        assertEquals("HKEX - 00700;", rows(edit));

        edit.findViewById(R.id.editWatchlistDoneButton).performClick();
        assertEquals("HKEX - 00700;", rows(open()));
    }
}
