/*
 * Shows the market figures as two-column rows, built in code and rebuilt from scratch on each
 * refresh. updateMarketInfo only stores values; they show up when refresh runs, which initViews
 * and setCurrentQuote call. The P/E and yield rows appear only when those figures are non-null,
 * and the one-month and 52-week ranges only once a quote is set.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import hk.lanberel.ketradepro.marketinfo.models.Quote;

/**
 * The quote panel of the CN market detail screen: market value, lot size, best ask and bid,
 * P/E, dividend yield and the ranges of the current quote. The screen writes the figures on each
 * streaming record (updateMarketInfo, or the fields directly) and then hands over the quote.
 */
public class QuoteFragment extends BaseFragment {
    public String marketCapValue = "";
    public String lotSize = "";
    /**
     * Ask and bid start at 0.0, so they show "0.000" until the first update, while the null P/E
     * and yield keep their rows hidden.
     */
    public Double askPrice = 0.0;
    public Double bidPrice = 0.0;
    public Double peRatio;
    public Double dividendYield;
    public String exchangeCode = "";
    public Quote currentQuote;
    public LinearLayout rowsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rowsLayout = new LinearLayout(inflater.getContext());
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        return rowsLayout;
    }

    @Override
    public void initViews() {
        refresh();
    }

    /**
     * Stores the figures without redrawing; a following setCurrentQuote or refresh puts them on
     * screen.
     */
    public void updateMarketInfo(String marketCapValue, String lotSize, Double askPrice, Double bidPrice,
                                 Double peRatio, Double dividendYield, String exchangeCode) {
        this.marketCapValue = marketCapValue;
        this.lotSize = lotSize;
        this.askPrice = askPrice;
        this.bidPrice = bidPrice;
        this.peRatio = peRatio;
        this.dividendYield = dividendYield;
        this.exchangeCode = exchangeCode;
    }

    public void setCurrentQuote(Quote quote) {
        this.currentQuote = quote;
        refresh();
    }

    public void refresh() {
        // Before onCreateView there is no layout; initViews refreshes once it exists.
        if (rowsLayout == null) {
            return;
        }
        // Clearing first keeps rows from piling up over repeated refreshes.
        rowsLayout.removeAllViews();
        addRow("Market value", marketCapValue);
        addRow("Lot size", lotSize);
        addRow("Ask", format(askPrice));
        addRow("Bid", format(bidPrice));
        if (peRatio != null) {
            addRow("P/E", format(peRatio));
        }
        if (dividendYield != null) {
            addRow("Yield", format(dividendYield));
        }
        if (currentQuote != null) {
            // High and low are formatted separately, so a missing one shows as a dash, e.g.
            // "12.500 / -".
            addRow("1M high / low", format(currentQuote.month1High) + " / " + format(currentQuote.month1Low));
            addRow("52W high / low", format(currentQuote.week52High) + " / " + format(currentQuote.week52Low));
        }
    }

    public void addRow(String title, String value) {
        Context context = rowsLayout.getContext();
        LinearLayout row = new LinearLayout(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        TextView valueView = new TextView(context);
        valueView.setText(value == null ? "" : value);
        // Zero width with weight 1 on both views splits the row into equal halves.
        row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rowsLayout.addView(row);
    }

    public static String format(Double value) {
        // Three decimals in the default locale, e.g. 12.5 gives "12.500"; null gives "-".
        return value == null ? "-" : String.format("%.3f", value);
    }
}
