/*
 * Handles the quote page's buttons, choosing the behaviour from the kind given at construction.
 * The toggle kinds switch views between VISIBLE and GONE. The chart kind also fetches intraday
 * data on a background thread and posts the result back to the chart. The add kind puts the
 * activity's quote into the current watchlist. The portfolio and product selection kinds post an
 * ActionRunnable with codes 9 and 10 through the application context, then finish the activity.
 */
package app.handlers;

import android.content.Context;
import android.view.View;

import app.dispatch.ActionRunnable;
import app.market.QuoteFragment;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import marketinfo.MarketInfoSettings;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.QuotePriceActivity;

/**
 * The quote page's buttons, by kind: 0 shows or hides the outstanding orders, 1 the chart, 2 adds
 * the product to the watchlist, 3 goes to the portfolio, 4 to the product selection (both leave
 * the quote page for the main screen's page), 5 closes the page, 6 shows or hides bid/ask levels 6
 * to 10.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final QuotePriceActivity activity;
    public final Context context;
    public final int kind;

    public ActivityClickListener(QuotePriceActivity activity, int kind) {
        this.activity = activity;
        this.context = activity;
        this.kind = kind;
    }

    /**
     * Null views are ignored; any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
     */
    private static void toggle(View view) {
        if (view != null)
            view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The product's intraday closes, drawn once they arrive. */
    private void loadChart(final ChartView chart) {
        // The URL is built on the calling thread from the quote's exchange and product codes; only
        // the fetch and the parsing run on the new thread.
        final String url = QuoteFragment.intradayUrl(activity.quote.exchange_code, activity.quote.product_code);
        new Thread(() -> {
            try {
                final double[] prices = QuoteFragment.buildChartData(MarketInfoSettings.httpGet(url));
                // The data is posted back because views may only be changed on the UI thread; a
                // failed fetch or parse is logged and the chart keeps what it showed.
                chart.post(() -> chart.setChartData(prices));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                toggle(activity.findViewById(R.id.outstandingOrderPanelLayout));
                return;
            case 1: {
                ChartView chart = activity.findViewById(R.id.chartView);
                toggle(chart);
                // Data is fetched each time the chart is shown, so opening it twice starts two
                // fetches; hiding it fetches nothing.
                if (chart.getVisibility() == View.VISIBLE)
                    loadChart(chart);
                return;
            }
            case 2:
                WatchlistManager.instance.add(activity.quote.exchange_code, activity.quote.product_code, null, null,
                        WatchlistManager.toPath(WatchlistManager.currentName));
                return;
            case 3:
                ExtendedApplication.appContext.postDelayed(new ActionRunnable(this, 9), 0L);
                activity.finish();
                return;
            case 4:
                ExtendedApplication.appContext.postDelayed(new ActionRunnable(this, 10), 0L);
                activity.finish();
                return;
            case 5:
                activity.finish();
                return;
            case 6:
                // Levels 6 to 10 are flipped one by one, so they stay in step only if they start
                // with the same visibility.
                toggle(activity.bid06Layout);
                toggle(activity.bid07Layout);
                toggle(activity.bid08Layout);
                toggle(activity.bid09Layout);
                toggle(activity.bid10Layout);
                return;
        }
    }
}
