/*
 * Shows a portfolio for one market: summary lines for available purchasing power, equity and
 * profit or loss, then one row per matching position. Data arrives in one of two ways. Embedded in
 * fragmentInfo, it is fed through updatePortfolio and never registers. Otherwise it takes
 * ClientSession's second callback and requests the portfolio each time it is resumed and visible.
 * Subclasses reshape the page by overriding getHeaderText, requestData and addRows.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;

/**
 * The positions of one market ("currentMarket"): an account summary, a column header and one row
 * per position. Inside the trade page (container fragmentInfo) the trade page hands it each
 * portfolio; as a page of its own it asks for the portfolio whenever it is shown.
 */
public class TradeDetailPositionFragment extends BaseFragment implements ApiResponseListener {
    /**
     * Empty when no currentMarket argument is given; updatePortfolio overwrites it with the market
     * it is handed.
     */
    public String market = "";
    public LinearLayout summaryLayout;
    public LinearLayout detailLayout;
    public TextView availableTextView;
    public TextView equityTextView;
    public TextView profitTextView;
    public ListView listView;
    public SimpleAdapter adapter;
    /**
     * Backs the adapter; on each update it is cleared and refilled in place.
     */
    public final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    public boolean listening = false;

    public static TradeDetailPositionFragment newInstance(String market) {
        TradeDetailPositionFragment fragment = new TradeDetailPositionFragment();
        fragment.setArguments(marketArguments(market));
        return fragment;
    }

    /**
     * Lets the cash page store its market under the same key that onCreate reads.
     */
    public static Bundle marketArguments(String market) {
        Bundle args = new Bundle();
        args.putString("currentMarket", market);
        return args;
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
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        summaryLayout = new LinearLayout(context);
        summaryLayout.setOrientation(LinearLayout.VERTICAL);
        availableTextView = new TextView(context);
        equityTextView = new TextView(context);
        profitTextView = new TextView(context);
        summaryLayout.addView(availableTextView);
        summaryLayout.addView(equityTextView);
        summaryLayout.addView(profitTextView);
        root.addView(summaryLayout);
        detailLayout = new LinearLayout(context);
        TextView header = new TextView(context);
        // getHeaderText runs while the view is built, so an override must rely only on the
        // fragment's resources at that point.
        header.setText(getHeaderText());
        detailLayout.addView(header);
        root.addView(detailLayout);
        listView = new ListView(context);
        adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        // Zero height with weight 1 lets the list take the space left below the summary and
        // header.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    public String getHeaderText() {
        return getString(R.string.tradedetail_position_header);
    }

    @Override
    public void initViews() {
    }

    /** A page of its own, not the panel inside the trade page. */
    public boolean isStandalone() {
        // Decided by container id: placed in fragmentInfo it is the embedded panel, and in any
        // other container it counts as standalone.
        return getId() != R.id.fragmentInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resumed page that is also visible registers; setUserVisibleHint handles
        // visibility that comes after resume.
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
            // Clearing the flag first means replies still arriving are ignored, even when the slot
            // now belongs to another page.
            listening = false;
            // a page replacing this one (the days picker's) has already registered itself
            if (ClientSession.INSTANCE.getSecondCallback() == this) {
                ClientSession.INSTANCE.setSecondCallback(null);
            }
        }
    }

    public void startListening() {
        // The embedded panel is fed by its host, so it neither registers nor requests. listening
        // stays false and onPortfolioResponse drops any reply.
        if (!isStandalone()) {
            return;
        }
        listening = true;
        ClientSession.INSTANCE.setSecondCallback(this);
        requestData();
    }

    /**
     * Overridable request hook; the base page asks for the whole portfolio and leaves the market
     * filtering to addRows.
     */
    public void requestData() {
        ApiHelper.requestPortfolio();
    }

    @Override
    public void onPortfolioResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        if (response instanceof portfolio_response && listening) {
            updatePortfolio((portfolio_response) response, market);
        }
    }

    public void updatePortfolio(portfolio_response portfolio, String market) {
        // The market passed in replaces the stored one, so one call both switches the embedded
        // panel's market and refreshes it.
        this.market = market;
        // The summary views exist only after onCreateView; before that, only the rows are updated.
        if (availableTextView != null) {
            availableTextView.setText(getString(R.string.CN_trade_input_available) + " " + text(portfolio.avail_pp));
            equityTextView.setText(getString(R.string.trade_position_equity) + " " + text(portfolio.total_equity));
            profitTextView.setText(getString(R.string.trade_position_pl) + " " + text(portfolio.pl));
        }
        // Rows are cleared here rather than in addRows, so overrides only append. A portfolio with
        // no positions leaves the list empty.
        rows.clear();
        addRows(portfolio, market);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void addRows(portfolio_response portfolio, String market) {
        if (portfolio.product_pos == null) {
            return;
        }
        for (portfolio_response_product position : portfolio.product_pos) {
            // Positions whose exchange code ClientSession.isMarketMatch does not pair with this
            // market are skipped.
            if (!ClientSession.isMarketMatch(market, position.exchange_code)) {
                continue;
            }
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("title", position.product_code + "  " + text(position.name));
            // Quantity prints as it is. Name, price and market value go through text, so a null
            // shows as a dash.
            row.put("detail", position.qty + "    " + text(position.price) + "    " + text(position.mv));
            rows.add(row);
        }
    }

    /**
     * Turns null into a dash for display; any other value, including an empty one, is returned
     * unchanged.
     */
    public static String text(String value) {
        return value == null ? "-" : value;
    }
}
