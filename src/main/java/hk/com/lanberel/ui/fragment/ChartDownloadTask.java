package hk.com.lanberel.ui.fragment;

import android.os.AsyncTask;

import app.callbacks.MultiCallback;
import hk.com.lanberel.manager.NetworkClient;

/**
 * A chart download for a ChartFragment. execute() sends the GET; the reply is parsed by the
 * MultiCallback of getCallbackType() and drawn on the fragment's views.
 */
public abstract class ChartDownloadTask extends AsyncTask<String, Void, Void> {
    public final ChartFragment fragment;
    public final String url;
    public final String productCode;

    public ChartDownloadTask(ChartFragment fragment, String url, String productCode) {
        this.fragment = fragment;
        this.url = url;
        this.productCode = productCode;
    }

    public abstract int getCallbackType();

    @Override
    protected Void doInBackground(String... params) {
        NetworkClient.getInstance().get(url, new MultiCallback(this, getCallbackType()));
        return null;
    }
}
