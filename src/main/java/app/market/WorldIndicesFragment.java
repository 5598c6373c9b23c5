/*
 * Tab page listing world market indices. Each time the tab becomes visible while resumed, onShow
 * sends a world-indices request over HTTP. A receiver registered in onCreate listens for
 * QUOTE_ENQ_WORLD_INDICES_CALL broadcasts through an ActionReceiver bound to this fragment.
 * onViewCreated sets the header labels and colors and keeps the list view, to which ActionRunnable
 * kind 8 later attaches adapter.
 */
package app.market;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.WorldIndexAdapter;
import config.AppConfig;
import app.theme.ThemeColors;
import app.handlers.ActionReceiver;
import util.ReceiverUtils;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.com.lanberel.istar.trade.R;

import java.util.ArrayList;

public final class WorldIndicesFragment extends BaseTabFragment {
    /**
     * Assigned in onViewCreated and null before the view exists.
     */
    public ListView listView;
    public WorldIndexAdapter adapter;
    public ArrayList items;
    /**
     * Bound to this fragment with kind 6.
     */
    public ActionReceiver indicesReceiver;

    @Override
    public final void onShow() {
        String url = "https://" + AppConfig.serverHost;
        String part = url + "/rest_api_server?format=json&action=quote_enq_world_indices&app_type=2";
        url = part + "&device_id=";
        part = AppConfig.getInstance().getDevice_id();
        url = url + part;

        try {
            // Send failures are only printed, and the list keeps what it had.
            HttpConnectionManager.getInstance().sendHttpRequest(this.getActivity(), url, HttpConnectionManager.getInstance().QUOTE_ENQ_WORLD_INDICES);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The receiver is registered in onCreate, before any onShow can request data, and
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("QUOTE_ENQ_WORLD_INDICES_CALL");
        this.indicesReceiver = new ActionReceiver(this, 6);
        ReceiverUtils.registerReceiver(this.getContext(), this.indicesReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        this.getContext().unregisterReceiver(this.indicesReceiver);
        super.onDestroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_index_phillip, group, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View root = this.getView();
        if(root != null) {
            TextView col1View = (TextView)root.findViewById(R.id.left_textview1);
            TextView col2Value = (TextView)root.findViewById(R.id.mid_textview1);
            TextView col2Percent = (TextView)root.findViewById(R.id.mid_textview2);
            TextView col3Value = (TextView)root.findViewById(R.id.right_textview1);
            TextView col3Percent = (TextView)root.findViewById(R.id.right_textview2);
            View dividerLine = root.findViewById(R.id.right_view);
            // All five header cells take the current theme's text color, and the divider beside
            // the right column loses its background.
            ThemeColors theme = ThemeColors.current;
            int color = theme.textColor;
            col1View.setTextColor(color);
            col2Value.setTextColor(color);
            col2Percent.setTextColor(color);
            col3Value.setTextColor(color);
            col3Percent.setTextColor(color);
            dividerLine.setBackground(null);
            col1View.setText(R.string.market_index_header_code);
            col2Value.setText(R.string.market_index_header_last);
            col2Percent.setText(R.string.market_stock_quote_header_today_change);
            col3Value.setText(R.string.market_stock_quote_header_chg);
            col3Percent.setText(R.string.market_stock_quote_header_chgper);
        }

        View bottomRoot = this.getView();
        if(bottomRoot != null) {
            TextView textviewBottom = (TextView)bottomRoot.findViewById(R.id.textviewBottom);
            // Tells the user that the index data is delayed.
            textviewBottom.setText(R.string.index_delayed_tip);
        }

        // Kept for the result path, which sets the adapter on this list and notifies it.
        this.listView = (ListView)view.findViewById(R.id.listView);
    }

    /**
     * Passes 0 to the base constructor, which ignores it.
     */
    public WorldIndicesFragment() {
        super(0);
    }
}
