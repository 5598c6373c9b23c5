package hk.com.lanberel.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callbacks.MultiCallback;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ChartFragment;

/**
 * Full-screen chart of one product. The chart quote is asked for on start; its callback
 * (MultiCallback kind 28) fills stockName and the info line, hands exchange and product to the
 * chart, and then loads it (ActionRunnable 3). screenMode remembers the orientation the chart was
 * opened in.
 */
public class LanberelChartActivity extends ExtendedActivity {

    public static final int SCREEN_MODE_PORTRAIT = 0;
    public static final int SCREEN_MODE_LANDSCAPE = 1;
    public static int screenMode = SCREEN_MODE_LANDSCAPE;

    public String exchange = "";
    public String productCode = "";
    public String stockName = "";
    public ChartFragment.StockInfoView stockInfoView;
    /** The frame the chart sits in; the chart load is posted on it. */
    public FrameLayout chartContainer;
    public ChartFragment chartFragment;
    public ChartLoader chartLoader;
    /** The product the loader shows, and the chart arguments (exchange, isUS) it is shown with. */
    public String chartCode = "";
    public Bundle chartOptions;

    /** Shows a product in the chart and asks for its data again. */
    public final class ChartLoader {
        public void load(String code, Bundle options) {
            chartFragment.setProduct(code);
            chartFragment.setExchange(options.getString("exchange", exchange));
            chartFragment.isUS = options.getBoolean("isUS", false);
            chartFragment.lastReloadTime = 0;
            chartFragment.reload();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_trade_home;
    }

    @Override
    public void initViews() {
        chartContainer = (FrameLayout) findViewById(R.id.fragmentCNtradeHome);
        // The info line goes above the chart.
        stockInfoView = new ChartFragment.StockInfoView(this);
        ((ViewGroup) findViewById(R.id.footbarView).getParent()).addView(stockInfoView, 0);
        chartLoader = new ChartLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exchange = getIntent().getStringExtra("exchange") == null ? "" : getIntent().getStringExtra("exchange");
        productCode = getIntent().getStringExtra("productCode") == null ? "" : getIntent().getStringExtra("productCode");
        if (screenMode == SCREEN_MODE_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        chartFragment = ChartFragment.newInstance(productCode, exchange, exchange.equalsIgnoreCase("us"));
        chartFragment.setProduct(productCode);
        chartFragment.setExchange(exchange);
        chartCode = productCode;
        chartOptions = chartFragment.getArguments();
        getFragmentManager().beginTransaction().replace(R.id.fragmentCNtradeHome, chartFragment).commit();
        NetworkClient.getInstance().get(ChartFragment.buildChartQuoteUrl(chartFragment), new MultiCallback(this, 28));
    }
}
