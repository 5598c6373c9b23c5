package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

import app.callbacks.MultiCallback;
import app.ui.MarketInfoProvider;
import hk.com.lanberel.manager.NetworkClient;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import marketinfo.MarketInfoSettings;

/**
 * Warrants (mode 3) or CBBCs (mode 4) issued on the stock, three calls and three puts a row.
 * GET {domain}/related?code=&type=3|4&auth= answers {"<code>":{"204":"12345c,67890p,..."}} or the
 * same keys at the top level ("204" warrants, "205" CBBCs); MultiCallback kind 4 fills items.
 */
public class RelatedInfoFragment extends InvestClearMain {
    public int mode = 3;
    public boolean loading;
    public final ArrayList<CoInfoRelatedItem> items = new ArrayList<CoInfoRelatedItem>();
    public ListView listView;
    public RowAdapter adapter;

    public RelatedInfoFragment() {
    }

    public RelatedInfoFragment(int mode) {
        super(mode);
        this.mode = mode;
    }

    public void setRelatedType(int mode) {
        this.mode = mode;
    }

    /** The codes under key, taken from the stock's own object when the reply has one. */
    public static String findValue(RelatedInfoFragment fragment, JSONObject object, String key) {
        JSONObject holder = object;
        if (fragment.stockCode != null && object.optJSONObject(fragment.stockCode) != null) {
            holder = object.optJSONObject(fragment.stockCode);
        }
        return holder.has(key) ? holder.optString(key) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        listView = new ListView(getActivity());
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void refreshMarketInfo() {
        if (loading || stockCode == null || stockCode.length() == 0) {
            return;
        }
        loading = true;
        MarketInfoProvider provider = MarketInfoProvider.DEFAULT;
        String url = MarketInfoSettings.webApiUrl(provider.getWebApiDataServerDomain(), "related")
                + "?code=" + MarketInfoSettings.encode(stockCode)
                + "&type=" + mode
                + "&auth=" + MarketInfoSettings.encode(provider.getLanberelWebServiceAuthCode());
        NetworkClient.getInstance().get(url, new MultiCallback(this, 4));
    }

    @Override
    public void reloadData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setPadding(8, 12, 8, 12);
                for (int i = 0; i < 6; i++) {
                    row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
            CoInfoRelatedItem item = items.get(position);
            String[] codes = {item.call1, item.call2, item.call3, item.put1, item.put2, item.put3};
            for (int i = 0; i < codes.length; i++) {
                ((TextView) row.getChildAt(i)).setText(codes[i]);
            }
            return row;
        }
    }
}
