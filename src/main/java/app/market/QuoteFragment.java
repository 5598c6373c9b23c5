/*
 * Shows one Hong Kong product at a time: its price figures, an intraday chart, and buy and sell
 * buttons that open an order panel in a container below. Every way of choosing a product ends in
 * loadQuote: a typed code, the search dialog, a refresh, or the stockCode set from outside.
 * loadQuote replaces quote, shows any cached record, subscribes through DispatchRunnable and
 * fetches the chart on a background thread. Price records reach onQuoteData from the price sources
 * registered in onResume, and they are drawn on the UI thread only if they still belong to the
 * product shown. A timer refreshes the page every 30 s between onShow and onHide.
 */
package app.market;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.ui.DialogClickListener;
import app.dispatch.AlternatePriceApi;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;
import app.handlers.ActionReceiver;
import app.ui.MarketInfoProvider;
import config.AppConfig;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.product_lite_response_product;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import marketinfo.MarketInfoSettings;
import ui.dispatch.DispatchRunnable;

/**
 * HK quote page: pick a product (typed code or search dialog), see its streaming price and an
 * intraday chart, open the order panel below it, or jump to its company pages. Price records
 * arrive through onQuoteData; "AYQuoteReload"/"AYQuoteOrderAction" broadcasts go to
 * ActionReceiver kind 2. The chart comes from GET {domain}/chart/intraday?exchange=&code=&auth=,
 * answered by {"ohlc":[{"c","m","to"}]}.
 */
public class QuoteFragment extends MarketTabFragment implements QuoteCallback, ProductSelectListener,
        TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * In milliseconds: the first refresh comes 30 s after onShow, and later ones follow every 30
     * s.
     */
    public static final long REFRESH_INTERVAL = 30000L;

    /**
     * Replaced by a new object on every loadQuote; showRecord compares by identity, so records
     * queued for an earlier product are dropped.
     */
    public Quote quote;
    public EditText searchInput;
    public StockHeaderView productView;
    public View chartView;
    public TextView nominalView;
    public TextView changeView;
    public TextView detailView;
    // Id of the container that holds the order input panel.
    public int orderContainerId;
    private ImageButton searchButton;
    private ImageButton menuButton;
    private Button buyButton;
    private Button sellButton;
    /**
     * Non-null only between onShow and onHide, so at most one timer runs at a time.
     */
    private Timer refreshTimer;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver quoteReceiver;

    public QuoteFragment() {
    }

    public QuoteFragment(int i) {
        super(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter filter = new IntentFilter("AYQuoteReload");
        filter.addAction("AYQuoteOrderAction");
        this.quoteReceiver = new ActionReceiver(this, 2);
        // Registered on the application context, which is why onDestroy unregisters it through
        // that same context.
        Context context = getActivity().getApplicationContext();
        // Android 13 and later take an export flag here; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.quoteReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this.quoteReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // The application context is reached through the activity. Clearing the field keeps a
        // second call from unregistering again, which would throw IllegalArgumentException.
        if (this.quoteReceiver != null && getActivity() != null) {
            getActivity().getApplicationContext().unregisterReceiver(this.quoteReceiver);
            this.quoteReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Context context = getActivity();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);

        LinearLayout searchRow = new LinearLayout(context);
        this.searchInput = new EditText(context);
        this.searchInput.setId(R.id.search_edittext);
        this.searchInput.setSingleLine(true);
        this.searchInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        this.searchInput.setOnEditorActionListener(this);
        searchRow.addView(this.searchInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        this.searchButton = new ImageButton(context);
        this.searchButton.setImageResource(android.R.drawable.ic_menu_search);
        this.searchButton.setOnClickListener(this);
        searchRow.addView(this.searchButton);
        this.menuButton = new ImageButton(context);
        this.menuButton.setImageResource(android.R.drawable.ic_menu_more);
        this.menuButton.setOnClickListener(this);
        searchRow.addView(this.menuButton);
        page.addView(searchRow);

        this.productView = new StockHeaderView(context);
        page.addView(this.productView);
        this.nominalView = new TextView(context);
        this.nominalView.setTextSize(24f);
        page.addView(this.nominalView);
        this.changeView = new TextView(context);
        page.addView(this.changeView);
        this.detailView = new TextView(context);
        page.addView(this.detailView);

        ChartView chart = new ChartView(context);
        this.chartView = chart;
        // The chart is 160 dp high, converted to pixels by the screen density; for example, 320 px
        // at density 2.0.
        page.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (160 * context.getResources().getDisplayMetrics().density)));

        LinearLayout tradeRow = new LinearLayout(context);
        this.buyButton = new Button(context);
        this.buyButton.setText(R.string.CN_trade_order_buy);
        this.buyButton.setOnClickListener(this);
        tradeRow.addView(this.buyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        this.sellButton = new Button(context);
        this.sellButton.setText(R.string.CN_trade_order_sell);
        this.sellButton.setOnClickListener(this);
        tradeRow.addView(this.sellButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        page.addView(tradeRow);

        FrameLayout orderContainer = new FrameLayout(context);
        // A fresh id for the container; it is passed to the order-panel calls in onClick so the
        // panel is placed inside this page.
        this.orderContainerId = View.generateViewId();
        orderContainer.setId(this.orderContainerId);
        page.addView(orderContainer);

        // The whole page scrolls, so the order panel added below the buttons can be reached on
        // short screens.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(page);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume points both price sources back at this page as their callback.
        QuoteManager.getInstance().setCallback(this);
        AlternatePriceApi.INSTANCE.setCallback(this);
        // Only when nothing has been shown yet; posting to the main looper runs ActionRunnable
        // kind 0 after onResume returns.
        if (this.quote == null) {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, 0));
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (this.refreshTimer == null) {
            this.refreshTimer = new Timer();
            // The task runs on the timer's thread and posts its work to the main thread itself.
            this.refreshTimer.schedule(new QuoteRefreshTask(this), REFRESH_INTERVAL, REFRESH_INTERVAL);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (this.refreshTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and onShow
            // makes a new one.
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    @Override
    public void onPause() {
        // Stops the timer on pause even if onHide was not called; onHide's null check makes a
        // repeated call harmless.
        onHide();
        super.onPause();
    }

    @Override
    public void refreshMarketInfo() {
        refresh();
    }

    // Asks again for the product on screen; a code set from the tab host is loaded first.
    public void refresh() {
        // The product on screen is preferred. Without one, a non-empty stockCode is loaded with no
        // exchange, so the code decides the exchange.
        if (this.quote != null && this.quote.getCode() != null) {
            loadQuote(this.quote.getExchange(), this.quote.getCode());
        } else if (this.stockCode != null && this.stockCode.length() > 0) {
            loadQuote(null, this.stockCode);
        }
    }

    public void loadProduct(String exchangeCode, String productCode) {
        if (this.searchInput != null) {
            this.searchInput.setText(productCode);
        }
        loadQuote(exchangeCode, productCode);
    }

    /**
     * Shows a product: subscribes to its prices (action 21), shows any cached record at once and
     * loads its chart. Without an exchange the code decides it (see Stock.getExchange).
     */
    public void loadQuote(String exchangeCode, String productCode) {
        // A new Quote each time: the identity check in showRecord then discards records meant for
        // the previous one.
        Quote newQuote = new Quote();
        newQuote.setCode(productCode);
        newQuote.setExchangeCode(exchangeCode);
        // Stores the resolved exchange, so the cache key, the record filter and the chart URL all
        // see the same value.
        newQuote.setExchangeCode(newQuote.getExchange());
        // Reloading the same code keeps its known name; for example, the 30 s refresh of 00700
        // does not blank the header.
        if (this.quote != null && productCode.equals(this.quote.getCode())) {
            newQuote.setName(this.quote.getName());
        }
        if (this.nominalView != null && !productCode.equals(this.stockCode)) {
            // another product: nothing of the one shown before stays
            showFigures("", "", "");
            ((ChartView) this.chartView).setChartData(new double[0]);
        }
        this.quote = newQuote;
        this.stockCode = productCode;
        MarketInfoProvider.DEFAULT.setQuote(newQuote);
        if (this.productView != null) {
            this.productView.setProduct(productCode, newQuote.getName());
        }
        String key = newQuote.getCodeInfo();
        // quote already points to newQuote here, so onQuoteData's code and exchange filter accepts
        // the cached record.
        HashMap cached = MarketInfoProvider.DEFAULT.getQuoteData(key);
        if (cached != null) {
            onQuoteData(cached);
        }
        ArrayList<String> keys = new ArrayList<>();
        keys.add(key);
        // run() is called directly, so the subscription request is made on the current thread
        // before the chart fetch starts.
        new DispatchRunnable(21, keys, this).run();
        loadChart(newQuote.getExchange(), productCode);
    }

    /** Where a product's intraday series is asked for (the quote page's chart too). */
    public static String intradayUrl(String exchangeCode, String productCode) {
        return MarketInfoSettings.webApiUrl(MarketInfoProvider.DEFAULT.getWebApiDataServerDomain(), "chart/intraday")
                + "?exchange=" + MarketInfoSettings.encode(exchangeCode)
                + "&code=" + MarketInfoSettings.encode(productCode)
                + "&auth=" + MarketInfoSettings.encode(MarketInfoProvider.DEFAULT.getLanberelWebServiceAuthCode());
    }

    private void loadChart(final String exchangeCode, final String productCode) {
        // The URL is built on the calling thread; only the fetch runs on the new thread.
        final String url = intradayUrl(exchangeCode, productCode);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = MarketInfoSettings.httpGet(url);
                    // The body goes back to the main looper as DispatchRunnable kind 20. A failed
                    // fetch is only logged and leaves the chart as it was.
                    mainHandler.post(new DispatchRunnable(20, body, QuoteFragment.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // The closing price of each intraday point, in time order; an unreadable body gives none.
    public static double[] buildChartData(String body) {
        try {
            // For example, {"ohlc":[{"c":1.5},{"c":1.6}]} gives [1.5, 1.6]; a missing "ohlc" or
            // "c" throws JSONException and falls to the empty array.
            JSONArray points = new JSONObject(body).getJSONArray("ohlc");
            double[] prices = new double[points.length()];
            for (int i = 0; i < points.length(); i++) {
                prices[i] = points.getJSONObject(i).getDouble("c");
            }
            return prices;
        } catch (JSONException e) {
            e.printStackTrace();
            return new double[0];
        }
    }

    /**
     * A price record (fields: 1 last, 2 name, 3 previous close, 4 open, 5 high, 6 low, 7 turnover,
     * 8 volume, 9 lot size, 10000 exchange, 10001 code). Records for other products are ignored.
     */
    public void onQuoteData(final HashMap record) {
        // A local copy, so that the filter, the update and the later identity check all use the
        // same Quote even if loadQuote replaces quote in between.
        final Quote current = this.quote;
        if (current == null || record == null) {
            return;
        }
        // Keys are autoboxed Integers. An absent code or exchange passes the filter, while a
        // record for 00005 is dropped while 00700 is shown.
        Object code = record.get(10001);
        Object exchange = record.get(10000);
        if (code != null && !code.equals(current.getCode())) {
            return;
        }
        if (exchange != null && !exchange.equals(current.getExchange())) {
            return;
        }
        // The quote is updated on the caller's thread; only the drawing is moved to the UI thread.
        current.updateQuote(record);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRecord(current, record);
                }
            });
        }
    }

    private void showRecord(Quote current, HashMap record) {
        // Skips when the view does not exist or another product was loaded before this runnable
        // ran.
        if (this.nominalView == null || current != this.quote) {
            return;
        }
        this.productView.setProduct(current.getCode(), current.getName());
        this.nominalView.setText(current.nominal == null ? "" : current.nominal);
        try {
            // For example, a nominal of "10.5" and a previous close of "10" give "+0.500
            // (+5.00%)". A previous close of 0 shows 0% instead of dividing by zero.
            double last = Double.parseDouble(current.nominal);
            double prev = Double.parseDouble((String) record.get(3));
            double change = last - prev;
            this.changeView.setText(String.format(Locale.US, "%+.3f (%+.2f%%)", change, prev == 0 ? 0 : change / prev * 100));
        } catch (RuntimeException e) {
            this.changeView.setText("");
        }
        // The arguments are open, high, low, previous close, volume and turnover, in the order the
        // format string's placeholders use; missing fields show "-".
        this.detailView.setText(String.format(Locale.US, this.detailView.getContext().getString(R.string.quote_detail_format),
                text(record.get(4)), text(record.get(5)), text(record.get(6)), text(record.get(3)),
                text(record.get(8)), text(record.get(7))));
    }

    /** The server refused the product on screen: its reason shows where the figures were. */
    @Override
    public void onQuoteRefused(String productCode, final String reason) {
        // Only a refusal for the code on screen is shown; the reason replaces the figures but the
        // chart stays.
        if (getActivity() != null && productCode != null && productCode.equals(this.stockCode)) {
            getActivity().runOnUiThread(() -> showFigures("", "", reason));
        }
    }

    private void showFigures(String nominal, String change, String detail) {
        if (this.nominalView != null) {
            this.nominalView.setText(nominal);
            this.changeView.setText(change);
            this.detailView.setText(detail);
        }
    }

    private static String text(Object value) {
        return value == null ? "-" : value.toString();
    }

    @Override
    public void onProductSelected(product_lite_response_product product) {
        // loadProduct sets stockCode and a fresh quote first, so the name set below lands on the
        // new Quote.
        loadProduct(product.exchange_code, product.product_code);
        new DispatchRunnable(23, product, this.productView).run();
        if (this.quote != null) {
            this.quote.setName(product.name);
        }
    }

    /** A typed code: digits up to five are padded to an HK code ("700" gives "00700"). */
    public static String padCode(String code) {
        // The digits are limited to five, so parseInt cannot overflow. "0700" also gives "00700",
        // while "123456" and codes with letters stay as typed.
        return code.matches("[0-9]{1,5}") ? String.format(Locale.US, "%05d", Integer.parseInt(code)) : code;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String code = view.getText().toString().trim();
        if (code.length() == 0) {
            return false;
        }
        // The field is rewritten only when padding changed the code.
        if (!padCode(code).equals(code)) {
            code = padCode(code);
            view.setText(code);
        }
        view.clearFocus();
        // No exchange is passed, so the padded code decides it.
        loadQuote(null, code);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == this.searchButton) {
            SearchDialogFragment dialog = SearchDialogFragment.newInstance("");
            dialog.setCallback(this);
            dialog.show(getFragmentManager(), "SearchDialogFragment");
        } else if (view == this.menuButton) {
            showMenu();
        } else if (this.quote != null && (view == this.buyButton || view == this.sellButton)) {
            MarketInfoProvider.DEFAULT.setQuote(this.quote);
            if (view == this.buyButton) {
                MarketInfoProvider.DEFAULT.openOrderInputPrimary(this, this.quote.getExchange(), this.quote.getCode(), this.orderContainerId);
            } else {
                MarketInfoProvider.DEFAULT.openOrderInputSecondary(this, this.quote.getExchange(), this.quote.getCode(), this.orderContainerId);
            }
        }
    }

    // The company pages of the current quote, in the order DialogClickListener expects.
    private void showMenu() {
        // When hideIndustryTab is set, the items after news move up one position; dividend, for
        // example, is at position 3 normally and at position 2 when the industry item is hidden.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.coinfo_profile));
        items.add(getString(R.string.quote_menu_news));
        if (!AppConfig.getInstance().hideIndustryTab) {
            items.add(getString(R.string.quote_menu_industry));
        }
        items.add(getString(R.string.coinfo_dividend));
        items.add(getString(R.string.coinfo_related_warrants));
        items.add(getString(R.string.coinfo_related_cbbcs));
        new AlertDialog.Builder(getActivity())
                .setItems(items.toArray(new String[0]), new DialogClickListener(new QuoteHolder(this), 23))
                .show();
    }
}
