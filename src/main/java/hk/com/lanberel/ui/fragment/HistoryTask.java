package hk.com.lanberel.ui.fragment;

import org.json.JSONArray;

import history.HistoryItem;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Loads the daily history of the product (MultiCallback kind 10) into the fragment's
 * historyItems, under a progress dialog that the reply dismisses.
 */
public class HistoryTask extends ChartDownloadTask {
    public JSONArray history;
    public HistoryItem item;

    public HistoryTask(ChartFragment fragment, String url, String productCode) {
        super(fragment, url, productCode);
    }

    @Override
    public int getCallbackType() {
        return 10;
    }

    @Override
    protected void onPreExecute() {
        fragment.historyItems.clear();
        if (fragment.getActivity() instanceof ExtendedActivity) {
            ((ExtendedActivity) fragment.getActivity()).showProgressDialog(false);
        }
    }
}
