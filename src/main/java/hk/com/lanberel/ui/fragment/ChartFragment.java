/*
 * Shows one product's intraday and daily candlestick charts under a price header, and limits how
 * often the chart quote is fetched. onCreate reads the arguments into productCode, exchange and
 * isUS and copies the code and exchange into stock. onCreateView builds the header, a two-button
 * mode bar and both chart views, with one chart visible at a time. onResume clears lastReloadTime
 * and calls reload, which sends the chart quote request to a MultiCallback of kind 8 unless the
 * product code is empty or the last request is under thirty seconds old. The nested ChartData,
 * PriceChart and VolumeChart hold series and their ranges, while StockInfoView and KlineView draw
 * them.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.callbacks.MultiCallback;
import app.fragment.BaseFragment;
import app.ui.ColorTheme;
import app.ui.MarketInfoProvider;
import codes.CodeInfo;
import history.HistoryItem;
import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.view.FenshiView;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import marketinfo.MarketInfoSettings;
import quotes.QuoteItem;

/**
 * The chart panel of the CN market detail screen: an intraday (time-share) chart and a daily
 * candlestick chart of one product, with a header of name, price and change. reload() asks for
 * the product's chart quote (MultiCallback kind 8), whose reply starts the intraday download
 * (QuoteTask, not for "us") and the history download (HistoryTask).
 * Arguments: "productCode", "exchange", "isUS".
 */
public class ChartFragment extends BaseFragment {
    /** The trading minutes of a day: 09:30-11:59 and 13:00-15:59, 330 slots. */
    public static final String[] timeSlots = buildTimeSlots();
    /** Quotes are requested again at most this often. */
    public static final long RELOAD_INTERVAL_MS = 30000L;

    /**
     * Empty until onCreate or setProduct fills it, and reload sends nothing while it is empty.
     */
    public String productCode = "";
    public String exchange = "";
    public boolean isUS;
    public String stockName = "";
    public String title = "";
    public String subtitle = "";
    /** History prices are kept as integers of price times priceScale. */
    public int priceScale = 1000;
    /**
     * Time of the last chart quote request in milliseconds; zero lets the next reload through at
     * once.
     */
    public long lastReloadTime;

    /**
     * Its code and exchangeCode are kept equal to productCode and exchange by onCreate, setProduct
     * and setExchange.
     */
    public Stock stock = new Stock();
    public QuoteItem currentQuote;
    public ArrayList<QuoteItem> fenshiData = new ArrayList<QuoteItem>();
    public final ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
    /**
     * Starts as the same list object as historyItems, so additions through either name are seen
     * through both until dayDataList is reassigned.
     */
    public ArrayList<HistoryItem> dayDataList = historyItems;
    public final ChartData chartData = new ChartData();
    public final PriceChart priceChart = new PriceChart();
    public final VolumeChart volumeChart = new VolumeChart();

    public LinearLayout chartContainer;
    public StockInfoView stockInfoView;
    public FenshiView fenshiView;
    public KlineView klineView;

    public static ChartFragment newInstance(String productCode, String exchange, boolean isUS) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putString("productCode", productCode);
        args.putString("exchange", exchange);
        args.putBoolean("isUS", isUS);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first loop covers minutes 570 to 719 ("09:30" at index 0 to "11:59" at 149) and the
     * second covers 780 to 959 ("13:00" at 150 to "15:59" at 329). The two ranges add up to
     * exactly 330, so changing either range needs the array size changed with it.
     */
    public static String[] buildTimeSlots() {
        String[] slots = new String[330];
        int index = 0;
        for (int minute = 9 * 60 + 30; minute < 12 * 60; minute++) {
            slots[index++] = String.format("%02d:%02d", minute / 60, minute % 60);
        }
        for (int minute = 13 * 60; minute < 16 * 60; minute++) {
            slots[index++] = String.format("%02d:%02d", minute / 60, minute % 60);
        }
        return slots;
    }

    public static String buildChartQuoteUrl(ChartFragment fragment) {
        return buildUrl(fragment, "chart/quote");
    }

    public static String buildQuoteUrl(ChartFragment fragment) {
        return buildUrl(fragment, "chart/intraday");
    }

    public static String buildHistoryUrl(ChartFragment fragment) {
        return buildUrl(fragment, "chart/history");
    }

    /**
     * Joins the provider's quote base URL with the path, then appends the code, market and auth
     * query parameters, each passed through MarketInfoSettings.encode. The three build*Url methods
     * differ only in the path.
     */
    public static String buildUrl(ChartFragment fragment, String path) {
        MarketInfoProvider provider = MarketInfoProvider.DEFAULT;
        return MarketInfoSettings.webApiUrl(provider.getQuoteMeterBaseUrl(), path)
                + "?code=" + MarketInfoSettings.encode(fragment.productCode)
                + "&market=" + MarketInfoSettings.encode(fragment.exchange)
                + "&auth=" + MarketInfoSettings.encode(provider.getNVQuoteWebServiceAuthCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the fields at their defaults; a missing product code stays
        // empty, which makes reload do nothing.
        Bundle args = getArguments();
        if (args != null) {
            productCode = args.getString("productCode", "");
            exchange = args.getString("exchange", "");
            isUS = args.getBoolean("isUS", false);
        }
        stock.code = productCode;
        stock.exchangeCode = exchange;
        // Title and subtitle start as the raw code and exchange.
        title = productCode;
        subtitle = exchange;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        chartContainer = new LinearLayout(context);
        chartContainer.setOrientation(LinearLayout.VERTICAL);
        stockInfoView = new StockInfoView(context);
        chartContainer.addView(stockInfoView);
        // Zero width with weight 1 splits the bar evenly between the two buttons.
        LinearLayout modeBar = new LinearLayout(context);
        Button timeButton = new Button(context);
        timeButton.setText(R.string.cn_market_timeButton);
        Button klineButton = new Button(context);
        klineButton.setText(R.string.cn_market_klineButton);
        modeBar.addView(timeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        modeBar.addView(klineButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        chartContainer.addView(modeBar);
        fenshiView = new FenshiView(context);
        // Both charts take weight 1 of the remaining height, but the kline view starts GONE, so
        // the intraday chart fills the space until showKline swaps them.
        chartContainer.addView(fenshiView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        klineView = new KlineView(context);
        klineView.setVisibility(View.GONE);
        chartContainer.addView(klineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKline(false);
            }
        });
        klineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKline(true);
            }
        });
        return chartContainer;
    }

    /**
     * Changes only the code fields and sends no request. A later reload fetches the new product,
     * but only if thirty seconds have passed since the last request.
     */
    public void setProduct(String productCode) {
        this.productCode = productCode;
        stock.code = productCode;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
        stock.exchangeCode = exchange;
    }

    /**
     * Needs the views created by onCreateView; after the call exactly one of the two charts is
     * visible.
     */
    public void showKline(boolean kline) {
        fenshiView.setVisibility(kline ? View.GONE : View.VISIBLE);
        klineView.setVisibility(kline ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the timestamp stops the throttle in reload from skipping the request made on
        // each resume.
        lastReloadTime = 0;
        reload();
    }

    /** Asks for the chart quote again, at most once every RELOAD_INTERVAL_MS. */
    public void reload() {
        long now = System.currentTimeMillis();
        // Example: with lastReloadTime 100000, a call at 120000 (20000 ms later) returns early and
        // a call at 130000 goes ahead.
        if (productCode == null || productCode.length() == 0 || now - lastReloadTime < RELOAD_INTERVAL_MS) {
            return;
        }
        // The timestamp is set before the request goes out, so calls within the next thirty
        // seconds are skipped whatever the reply turns out to be.
        lastReloadTime = now;
        NetworkClient.getInstance().get(buildChartQuoteUrl(this), new MultiCallback(this, 8));
    }

    /** Daily candles: history items scaled by priceScale. */
    public static class ChartData {
        public ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        public int minPrice;
        public int maxPrice;

        public void setItems(ArrayList<HistoryItem> list) {
            this.items = list;
        }

        public int getDataSize() {
            return items == null ? 0 : items.size();
        }

        /**
         * Starts from the extreme int values so the first item sets both bounds. With no items the
         * bounds stay at MAX_VALUE and MIN_VALUE, which KlineView never uses because it skips
         * drawing an empty list.
         */
        public void calculate() {
            minPrice = Integer.MAX_VALUE;
            maxPrice = Integer.MIN_VALUE;
            for (HistoryItem item : items) {
                minPrice = Math.min(minPrice, item.getMinPrice());
                maxPrice = Math.max(maxPrice, item.getMaxPrice());
            }
        }
    }

    /** The intraday price series with its range. */
    public static class PriceChart {
        public double minPrice;
        public double maxPrice;
        public ArrayList<String> times = new ArrayList<String>();
        public ArrayList<Double> prices = new ArrayList<Double>();

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        public void setMaxPrice(double maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setTimeArray(ArrayList<String> times) {
            this.times = times;
        }

        public void setPriceArray(ArrayList<Double> prices) {
            this.prices = prices;
        }
    }

    /** The intraday volume series; refresh works out the total and the largest bar. */
    public static class VolumeChart {
        public ArrayList<QuoteItem> items = new ArrayList<QuoteItem>();
        public long totalVolume;
        public long maxVolume;

        public void setPriceVolItems(ArrayList<QuoteItem> items) {
            this.items = items;
        }

        /**
         * Recomputes from zero on each call; item totals 100, 250 and 50 give totalVolume 400 and
         * maxVolume 250.
         */
        public void refresh() {
            totalVolume = 0;
            maxVolume = 0;
            for (QuoteItem item : items) {
                totalVolume += item.getTotal();
                maxVolume = Math.max(maxVolume, item.getTotal());
            }
        }
    }

    /** Header line: name, code, last price and change against the previous close, in the chart's rise or fall colour. */
    public static class StockInfoView extends TextView {
        public String percentText;
        public float newPrice;
        public float prevClosePrice;
        public String stockName = "";
        public CodeInfo codeInfo;
        public String exchange = "";

        public StockInfoView(Context context) {
            super(context);
            setPadding(8, 8, 8, 8);
        }

        public void setPercentText(String text) {
            this.percentText = text;
            update();
        }

        public void setNewPrice(float price) {
            this.newPrice = price;
            update();
        }

        public void setPrevClosePrice(float price) {
            this.prevClosePrice = price;
            update();
        }

        public void setStockName(String name) {
            // A null name is stored as empty so the header never shows the word null.
            this.stockName = name == null ? "" : name;
            update();
        }

        public void setCodeInfo(CodeInfo codeInfo) {
            this.codeInfo = codeInfo;
            update();
        }

        public void setExchange(String exchange) {
            this.exchange = exchange;
            update();
        }

        /**
         * Each setter calls this, so every field change rebuilds the whole header line. Example:
         * name "ABC", code "600000", exchange "SH", newPrice 10.5 and prevClosePrice 10 give
         * change 0.5 and "ABC 600000.SH  10.500  +0.500  +5.00%". A preset percentText replaces
         * the computed percentage, and a zero previous close shows "-".
         */
        public void update() {
            float change = newPrice - prevClosePrice;
            String percent = percentText != null ? percentText
                    : prevClosePrice == 0 ? "-" : String.format("%+.2f%%", change * 100 / prevClosePrice);
            String code = codeInfo == null ? "" : codeInfo.getCode();
            final String text = stockName + " " + code + "." + exchange + "  "
                    + String.format("%.3f  %+.3f  ", newPrice, change) + percent;
            // post queues the update on the view's UI thread, so the setters may be called from
            // other threads. The text is fixed when update runs, while the colour reads the price
            // fields when the runnable runs.
            post(new Runnable() {
                @Override
                public void run() {
                    setText(text);
                    // the chart's rise or fall colour against the previous close
                    setTextColor(ColorTheme.getTrendColor(newPrice, prevClosePrice));
                }
            });
        }
    }

    /** Daily candlesticks of ChartData; drawing waits until setDrawLock(false). */
    public static class KlineView extends View {
        public Stock stock;
        public ChartData data;
        /**
         * Starts locked, so nothing is drawn until setDrawLock(false). None of the setters calls
         * invalidate, so a redraw has to be requested separately.
         */
        public boolean drawLock = true;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public KlineView(Context context) {
            super(context);
        }

        public void setStock(Stock stock) {
            this.stock = stock;
        }

        public void setDrawLock(boolean lock) {
            this.drawLock = lock;
        }

        public void setData(ChartData data) {
            this.data = data;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Skips drawing while locked or with no data, which also keeps count from being zero
            // in the division below.
            if (drawLock || data == null || data.getDataSize() == 0) {
                return;
            }
            int count = data.getDataSize();
            float slot = (float) getWidth() / count;
            // At least 1, so a flat series whose maxPrice equals minPrice does not divide by zero.
            float range = Math.max(1, data.maxPrice - data.minPrice);
            float height = getHeight();
            for (int i = 0; i < count; i++) {
                HistoryItem item = data.items.get(i);
                // A close at or above the open counts as rising and is drawn red; otherwise the
                // candle is green.
                boolean up = item.getClosePrice() >= item.getOpenPrice();
                paint.setColor(up ? Color.RED : Color.GREEN);
                // Each candle is centred in its slot: with width 300 and 30 items, slot is 10, the
                // first candle sits at x 5 and its body runs from 1.5 to 8.5.
                float x = slot * i + slot / 2;
                // y is the height minus the scaled distance above minPrice. With height 200,
                // minPrice 1000 and range 100, price 1050 maps to y 100 and price 1100 maps to the
                // top edge at 0.
                float high = height - (item.getMaxPrice() - data.minPrice) * height / range;
                float low = height - (item.getMinPrice() - data.minPrice) * height / range;
                float open = height - (item.getOpenPrice() - data.minPrice) * height / range;
                float close = height - (item.getClosePrice() - data.minPrice) * height / range;
                canvas.drawLine(x, high, x, low, paint);
                // The body spans 70 percent of the slot between open and close; the extra pixel
                // keeps a candle with equal open and close visible as a line.
                canvas.drawRect(x - slot * 0.35f, Math.min(open, close), x + slot * 0.35f, Math.max(open, close) + 1, paint);
            }
        }
    }
}
