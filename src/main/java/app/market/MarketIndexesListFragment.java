package app.market;

import java.util.ArrayList;

import com.joanzapata.pdfview.HttpConnectionManager;

import config.AppConfig;
import app.handlers.ActionReceiver;

/**
 * Headlines about the market indexes, from rest_api_server quote_enq_market_indexes. The reply
 * (a list of News) arrives as a "QUOTE_ENQ_MARKET_INDEXES_CALL" broadcast (ActionReceiver
 * kind 10), which fills items and the adapter.
 */
public class MarketIndexesListFragment extends MarketListFragment {
    public ArrayList items;

    public MarketIndexesListFragment() {
    }

    public MarketIndexesListFragment(int i) {
        super(i);
    }

    @Override
    public void refreshMarketInfo() {
        registerMarketReceiver(new ActionReceiver(this, 10), "QUOTE_ENQ_MARKET_INDEXES_CALL");
        String url = "https://" + AppConfig.serverHost
                + "/rest_api_server?format=json&action=quote_enq_market_indexes&app_type=2"
                + "&device_id=" + AppConfig.getInstance().getDevice_id();
        try {
            HttpConnectionManager.getInstance().sendHttpRequest(getActivity(), url, HttpConnectionManager.getInstance().QUOTE_ENQ_MARKET_INDEXES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
