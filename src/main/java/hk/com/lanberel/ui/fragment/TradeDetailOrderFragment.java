/*
 * Lists one market's orders by registering as ClientSession's third callback and requesting the
 * client orders each time the page is both resumed and visible. Each matching order reply then
 * rebuilds its rows. The listening flag and the callback slot go together: startListening sets
 * both, onPause clears both, and replies arriving while not listening are ignored. Subclasses can
 * narrow the list through accept.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;

/**
 * The orders of one market ("currentMarket"), asked for whenever the page is shown
 * (ApiHelper.requestClientOrders, answered by an order_response of type client_order_response).
 */
public class TradeDetailOrderFragment extends BaseFragment implements ApiResponseListener {
    /**
     * Stays empty unless onCreate finds a currentMarket argument.
     */
    public String market = "";
    public ListView listView;
    public SimpleAdapter adapter;
    /**
     * Backs the adapter directly, so it is changed in place and the adapter is notified afterwards
     * rather than replaced.
     */
    public final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    public boolean listening = false;

    public static TradeDetailOrderFragment newInstance(String market) {
        TradeDetailOrderFragment fragment = new TradeDetailOrderFragment();
        Bundle args = new Bundle();
        args.putString("currentMarket", market);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("currentMarket") != null) {
            market = getArguments().getString("currentMarket");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        listView = new ListView(context);
        adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed page may not be visible; only a visible one starts, and setUserVisibleHint
        // covers visibility that arrives after resume.
        if (getUserVisibleHint()) {
            startListening();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && isResumed()) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listening) {
            listening = false;
            ClientSession.INSTANCE.setThirdCallback(null);
        }
    }

    public void startListening() {
        listening = true;
        ClientSession.INSTANCE.setThirdCallback(this);
        ApiHelper.requestClientOrders();
    }

    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        if (!listening || !(response instanceof order_response)) {
            return;
        }
        order_response orders = (order_response) response;
        // Both the client order reply and the other-orders reply are taken. Each one replaces the
        // whole list, so the rows show only the latest reply.
        if (!"client_order_response".equals(orders.type) && !"client_order_other_response".equals(orders.type)) {
            return;
        }
        rows.clear();
        for (order_response_order order : orders.order) {
            // An order shows only when ClientSession.isMarketMatch pairs this market with the
            // order's exchange code and accept lets it through.
            if (ClientSession.isMarketMatch(market, order.exchange_code) && accept(order)) {
                HashMap<String, String> row = new HashMap<String, String>();
                // A null stock name or status prints as empty text rather than the word null; the
                // other fields are joined as they are.
                row.put("title", order.product_code + "  " + (order.stock_name == null ? "" : order.stock_name));
                row.put("detail", order.bs_flag + "  " + order.qty + " @ " + order.price + "    "
                        + (order.order_status == null ? "" : order.order_status) + "  #" + order.order_no);
                rows.add(row);
            }
        }
        // The adapter is null until onCreateView runs. The rows are kept either way and show once
        // the adapter is built on them.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Whether the order is listed; every order of the market by default. */
    public boolean accept(order_response_order order) {
        return true;
    }
}
