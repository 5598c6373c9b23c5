/*
 * Pages a stock table for one market tab: refreshMarketInfo restarts at page 1 and replaces rows,
 * while loadMore fetches the next page and appends. Each load fetches and parses on a new thread,
 * then posts to the main looper, where the loading flag, canLoadMore and the row lists change and
 * both adapters are notified. TableAdapter reads those lists directly, one instance per row kind,
 * and adds a footer row while canLoadMore holds. Refresh and load-more both return early while
 * loading is set.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.marketinfo.MarketTab;
import app.receiver.ListItemClickListener;
import app.ui.MarketInfoProvider;
import hk.com.lanberel.istar.trade.R;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import marketinfo.MarketInfoFragment;
import marketinfo.MarketInfoSettings;

/**
 * A table of stocks for one market tab (argument "market_tab"), loaded a page at a time from
 * GET {domain}/market/stocks?tab=&page=&auth=. The reply is {"stocks":[{code, exchange, name,
 * nominal}]}, or for AHShares {"ah":[{a_code, h_code, name, a_nominal, h_nominal, a_change_per,
 * h_change_per, premium}]}. A full page offers a load-more row (view type 1, ListItemClickListener
 * kind 16).
 */
public class MarketTableStockFragment extends MarketInfoFragment {
    /**
     * A page of 20 or more rows sets canLoadMore, so 20 rows keep the footer and 7 rows end
     * paging.
     */
    public static final int PAGE_SIZE = 20;

    public MarketTab marketTab;
    /**
     * Page number sent to the server; refresh sets it to 1 and each loadMore adds one before
     * loading.
     */
    public int page;
    /**
     * Set in load and cleared only in the main-thread post, which runs even after a caught
     * failure.
     */
    public boolean loading;
    public boolean canLoadMore;
    public final ArrayList<Quote> quotes = new ArrayList<>();
    /**
     * Both lists are filled by row type, but only the one matching the tab's adapter is shown.
     */
    public final ArrayList<AHStock> ahShares = new ArrayList<>();
    public ListView listView;
    public TableAdapter stockAdapter;
    public TableAdapter ahSharesAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Without arguments marketTab stays null: the request sends an empty tab and the stock
            // adapter is used.
            this.marketTab = (MarketTab) getArguments().getSerializable("market_tab");
        }
        this.stockAdapter = new TableAdapter(false);
        this.ahSharesAdapter = new TableAdapter(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.listView = new ListView(getActivity());
        // The adapter is picked once here, so marketTab must be set before the view is created.
        this.listView.setAdapter(this.marketTab == MarketTab.AHShares ? this.ahSharesAdapter : this.stockAdapter);
        this.listView.setOnItemClickListener(new ListItemClickListener(this, 16));
        return this.listView;
    }

    @Override
    public void refreshMarketInfo() {
        // A refresh asked for during a load is dropped, not queued.
        if (this.loading) {
            return;
        }
        this.page = 1;
        load(this, true);
    }

    public static void loadMore(MarketTableStockFragment fragment) {
        if (fragment.loading || !fragment.canLoadMore) {
            return;
        }
        // The page advances before the request; if that page fails it comes back empty,
        // canLoadMore turns false and paging stops until a refresh.
        fragment.page++;
        load(fragment, false);
    }

    private static void load(final MarketTableStockFragment fragment, final boolean replace) {
        fragment.loading = true;
        // Captured once, so the reply key and row type follow the tab at call time.
        final boolean ah = fragment.marketTab == MarketTab.AHShares;
        final String url = MarketInfoSettings.webApiUrl(MarketInfoProvider.DEFAULT.getWebApiDataServerDomain(), "market/stocks")
                + "?tab=" + (fragment.marketTab == null ? "" : fragment.marketTab.name())
                + "&page=" + fragment.page
                + "&auth=" + MarketInfoSettings.encode(MarketInfoProvider.DEFAULT.getLanberelWebServiceAuthCode());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Object> rows = new ArrayList<>();
                try {
                    JSONObject reply = new JSONObject(MarketInfoSettings.httpGet(url));
                    // A missing key or bad JSON throws into the catch; a failure partway through
                    // keeps the rows already parsed, so a partial page is shown.
                    JSONArray array = reply.getJSONArray(ah ? "ah" : "stocks");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        if (ah) {
                            AHStock stock = new AHStock(row.optString("a_code"), row.optString("h_code"), row.optString("name"));
                            // optDouble falls back to 0, so an absent or non-numeric price shows
                            // as 0.000.
                            stock.aNominal = row.optDouble("a_nominal", 0);
                            stock.hNominal = row.optDouble("h_nominal", 0);
                            stock.aChangePer = row.optDouble("a_change_per", 0);
                            stock.hChangePer = row.optDouble("h_change_per", 0);
                            stock.premium = row.optDouble("premium", 0);
                            rows.add(stock);
                        } else {
                            Quote quote = new Quote();
                            quote.setCode(row.optString("code"));
                            // Unlike the other fields, a missing exchange gives null rather than
                            // an empty string.
                            quote.setExchangeCode(row.optString("exchange", null));
                            quote.setName(row.optString("name"));
                            quote.nominal = row.optString("nominal");
                            rows.add(quote);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.loading = false;
                        // Judged from this page alone; e.g. page 3 returning 20 rows keeps the
                        // footer.
                        fragment.canLoadMore = rows.size() >= PAGE_SIZE;
                        if (replace) {
                            // Both lists are cleared on refresh so no stale rows of either kind
                            // remain.
                            fragment.quotes.clear();
                            fragment.ahShares.clear();
                        }
                        for (Object row : rows) {
                            if (row instanceof AHStock) {
                                fragment.ahShares.add((AHStock) row);
                            } else {
                                fragment.quotes.add((Quote) row);
                            }
                        }
                        // Both adapters are notified because each one's getCount also depends on
                        // canLoadMore.
                        fragment.stockAdapter.notifyDataSetChanged();
                        fragment.ahSharesAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    public final class TableAdapter extends BaseAdapter {
        private final boolean ah;

        TableAdapter(boolean ah) {
            this.ah = ah;
        }

        private int rowCount() {
            return this.ah ? MarketTableStockFragment.this.ahShares.size() : MarketTableStockFragment.this.quotes.size();
        }

        @Override
        public int getCount() {
            // The extra position is the load-more footer; e.g. 40 quotes with canLoadMore give 41
            // positions.
            return rowCount() + (MarketTableStockFragment.this.canLoadMore ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            if (position >= rowCount()) {
                return null;
            }
            return this.ah ? MarketTableStockFragment.this.ahShares.get(position) : MarketTableStockFragment.this.quotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the data are the footer (type 1); data rows are type 0.
            return position >= rowCount() ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep footer TextViews and row LinearLayouts in separate recycle
            // pools.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                TextView more = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                more.setGravity(Gravity.CENTER);
                more.setPadding(8, 16, 8, 16);
                more.setText(R.string.footer_reloading_text);
                return more;
            }
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setPadding(8, 12, 8, 12);
                // Three cells with width 0 and weights 2:1:1 share the row, the first cell taking
                // half the width.
                for (int i = 0; i < 3; i++) {
                    TextView cell = new TextView(parent.getContext());
                    cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
                    row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
                }
            }
            String[] cells;
            if (this.ah) {
                AHStock stock = MarketTableStockFragment.this.ahShares.get(position);
                // AH row: "H/A name", then both nominals to three decimals, then the premium
                // signed to two; e.g. 3.5, 2.1 and 12.5 give "3.500 / 2.100" and "+12.50%".
                // Locale.US keeps a dot as decimal separator.
                cells = new String[]{stock.gethCode() + "/" + stock.getaCode() + "  " + stock.name,
                        String.format(Locale.US, "%.3f / %.3f", stock.hNominal, stock.aNominal),
                        String.format(Locale.US, "%+.2f%%", stock.premium)};
            } else {
                Quote quote = MarketTableStockFragment.this.quotes.get(position);
                // Stock row: code and name, nominal as received, then the exchange.
                cells = new String[]{quote.getCode() + "  " + quote.getName(), quote.nominal, quote.getExchange()};
            }
            // Child i is cell i, since the row was built with exactly three TextViews.
            for (int i = 0; i < cells.length; i++) {
                ((TextView) row.getChildAt(i)).setText(cells[i]);
            }
            return row;
        }
    }
}
