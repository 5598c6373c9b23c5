/*
 * Lists the warrants or CBBCs issued on one stock, six codes to a row. refreshMarketInfo sends one
 * request for stockCode and relatedType while loading is clear, and replyHandler supplies the
 * handler that takes the reply. extractCodes reads the comma-separated codes from either reply
 * shape. RelatedAdapter draws directly from items, and reloadData redraws it once items change.
 */
package app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import okhttp3.Callback;

import app.handlers.ResponseHandler;
import hk.com.lanberel.ui.fragment.InvestClearMain;
import app.ui.MarketInfoProvider;
import hk.com.lanberel.manager.NetworkClient;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import marketinfo.MarketInfoSettings;

/**
 * Warrants (relatedType 3) or CBBCs (relatedType 4) on the stock: GET
 * {domain}/related?code=&type=3|4&auth=, answered by {"<code>":{"204":"12345c,67890p,..."}} or
 * the same keys at the top level ("204" warrants, "205" CBBCs). Rows hold three calls and three
 * puts (ResponseHandler kind 4).
 */
public class RelatedItemsFragment extends InvestClearMain {
    /**
     * Starts at 3 (warrants); set it before refreshMarketInfo, because it goes into the request's
     * type parameter.
     */
    public int relatedType = 3;
    /**
     * While set, refreshMarketInfo sends nothing, so only one request is out at a time.
     */
    public boolean loading;
    /**
     * Final and shared with the adapter: change its contents, then call reloadData.
     */
    public final ArrayList<CoInfoRelatedItem> items = new ArrayList<>();
    public ListView listView;
    public RelatedAdapter adapter;

    public RelatedItemsFragment() {
    }

    public RelatedItemsFragment(int relatedType) {
        super(relatedType);
        this.relatedType = relatedType;
    }

    public void setRelatedType(int relatedType) {
        this.relatedType = relatedType;
    }

    // The codes under key for the fragment's stock, or at the top level; null when absent.
    public static String extractCodes(RelatedItemsFragment fragment, JSONObject object, String key) {
        JSONObject holder = object;
        // For example, with stockCode "00700", both {"00700":{"204":"a,b"}} and {"204":"a,b"} give
        // "a,b". The nested object wins when both are present.
        if (fragment.stockCode != null && object.optJSONObject(fragment.stockCode) != null) {
            holder = object.optJSONObject(fragment.stockCode);
        }
        // An absent key gives null rather than an empty string.
        return holder.has(key) ? holder.optString(key) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.listView = new ListView(getActivity());
        this.adapter = new RelatedAdapter();
        this.listView.setAdapter(this.adapter);
        return this.listView;
    }

    @Override
    public void refreshMarketInfo() {
        // No request is sent without a stock code, because the reply is keyed by it.
        if (this.loading || this.stockCode == null || this.stockCode.length() == 0) {
            return;
        }
        this.loading = true;
        String url = MarketInfoSettings.webApiUrl(MarketInfoProvider.DEFAULT.getWebApiDataServerDomain(), "related")
                + "?code=" + MarketInfoSettings.encode(this.stockCode)
                + "&type=" + this.relatedType
                + "&auth=" + MarketInfoSettings.encode(MarketInfoProvider.DEFAULT.getLanberelWebServiceAuthCode());
        NetworkClient.getInstance().get(url, replyHandler());
    }

    /** Takes the reply: ResponseHandler kind 4. */
    public Callback replyHandler() {
        return new ResponseHandler(this, 4);
    }

    @Override
    public void reloadData() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer fragment's items on every call, so it needs no list of its own.
     */
    public final class RelatedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return RelatedItemsFragment.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return RelatedItemsFragment.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is always one built below with six text views, so the casts hold.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                // Padding is in pixels, not dp.
                row.setPadding(8, 12, 8, 12);
                for (int i = 0; i < 6; i++) {
                    // Six equal-width columns: calls 1 to 3, then puts 1 to 3.
                    row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
            CoInfoRelatedItem item = RelatedItemsFragment.this.items.get(position);
            // A null code leaves its column empty.
            String[] codes = {item.call1, item.call2, item.call3, item.put1, item.put2, item.put3};
            for (int i = 0; i < codes.length; i++) {
                ((TextView) row.getChildAt(i)).setText(codes[i]);
            }
            return row;
        }
    }
}
