/*
 * Shows a live quote screen for one product. The screen has a price header, day statistics, a
 * five-level bid and ask table or bid and ask panes, a chart, and tabs for company panels.
 * onResume resolves the product from ConditionManager, installs this activity as the quote
 * callback and subscribes to that product. Each pushed record then reaches onQuoteUpdate. It fills
 * the shared Quote, calls updateQuoteView for the header and updateQuote for the depth arrays, and
 * hands derived values to quoteFragment. ExtendedApplication.USE_NEW_CHART_EDITION chooses between
 * the old ChartView with a ListView table and ChartFragment with QuoteTableFragment panes.
 * SHOW_SSE_MARKETCAP turns on spread-table price stepping, PE, dividend yield and compact volume
 * text.
 */
package hk.com.lanberel.ui.activity;

import intents.IntentFilterFactory;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dispatch.ActionRunnable;
import app.dispatch.ApiHelper;
import app.dispatch.AlternatePriceApi;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;
import app.dispatch.QuoteSubscription;
import app.dispatch.ClientSession;
import app.drawer.MarketAdapter;
import handlers.DetailClickListener;
import app.handlers.ResponseHandler;
import app.receiver.BroadcastDispatcher;
import app.receiver.InfoFragment;
import app.receiver.ListItemClickListener;
import app.ui.MarketInfoProvider;
import app.ui.WebServiceAuth;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.fragment.ChartFragment;
import hk.com.lanberel.ui.fragment.CoInfoFragment;
import hk.com.lanberel.ui.fragment.F10Fragment;
import hk.com.lanberel.ui.fragment.QuoteFragment;
import hk.com.lanberel.ui.fragment.QuoteTableFragment;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import format.NumberFormatter;

import ui.dispatch.DispatchRunnable;

import pricing.PriceCalculator;
import util.ReceiverUtils;

import core.AppContext;
import java.util.Objects;
import app.common.PriceFormatter;

import condition.ConditionManager;

/**
 * Activity that is also the QuoteCallback. onResume installs it on both QuoteManager and
 * AlternatePriceApi, so records from either source arrive in onQuoteUpdate.
 */
public class CNMarketDetailActivity extends BeforeLoginMainActivity
        implements QuoteCallback {


    /**
     * Header and statistics views are looked up once in onCreate. updateQuoteView rewrites them
     * for every record that matches the product on screen.
     */
    public TextView lastPriceView;
    public TextView changeView;
    public TextView highView;
    public TextView lowView;
    public TextView openView;
    public TextView prevCloseView;
    public TextView volumeView;
    public TextView turnoverView;
    public TextView updateTimeView;
    public ListView tradeListView;
    public Button timeButton;
    public Button klineButton;
    public Button f10Button;
    public Button informationButton;
    public Button tradeButton;
    public RelativeLayout addToFavouriteButton;
    public Button showDownButton;
    public FrameLayout dropDownLayout;
    public FrameLayout companyFragmentLayout;
    /**
     * Depth panes used only in the new chart edition. They are created once in onCreate and
     * committed again into R.id.askLayout and R.id.bidLayout by updateQuote and by the "time" tab.
     */
    public QuoteTableFragment askFragment;
    public QuoteTableFragment bidFragment;
    /**
     * Single Quote shared by every update. It is created in onCreate when absent, filled by
     * onQuoteUpdate and updateQuote, read by populateTradeTable and passed to quoteFragment. Its
     * broker, price and volume arrays are cleared and refilled in place.
     */
    public Quote quote;
    public ChartView chartView;
    public FrameLayout newChartLayout;
    public ChartFragment chartFragment;
    public LinearLayout askBidLayout;
    /**
     * Running prices used when SHOW_SSE_MARKETCAP is on. Each starts at the best bid or ask for
     * level 0 and is stepped once per deeper level. As fields, they keep their last value between
     * records.
     */
    public Double bidPriceTracker;
    public Double askPriceTracker;
    /**
     * Both stay null until a record carries usable fields 28 or 29 with the flag on, and then keep
     * their last computed value. If both are still null when a matching record is shown, both
     * become 0.0.
     */
    public Double peRatio;
    public Double dividendYield;

    /**
     * Identity of the product on screen, resolved in onResume. onQuoteUpdate compares each
     * record's exchange and product against productCode and exchangeCode to decide whether the
     * screen is updated.
     */
    public String productCode;
    public String productName;
    /**
     * Lot size text, replaced by updateQuoteView only when field 9 is present. Otherwise the
     * previous value is kept and copied to ConditionManager again.
     */
    public String lotSize;
    public String exchangeCode;
    public QuoteFragment quoteFragment;
    /**
     * Rebuilt on every onResume together with f10Fragment and infoFragment, so each tab gets the
     * product resolved in that resume.
     */
    public CoInfoFragment klineFragment;

    /**
     * Adapter for the old-edition trade ListView. populateTradeTable replaces its data and sets it
     * on the list again each time.
     */
    public MarketAdapter marketAdapter;

    public F10Fragment f10Fragment;
    public InfoFragment infoFragment;

    public boolean loaded = false;

    public LinearLayout imageLayout;
    /**
     * Recreated from scratch by each populateTradeTable call. Rows hold the ask side first, then
     * the bid side.
     */
    public ArrayList tradeRows;
    public ArrayList askTitles, bidTitles;
    /**
     * Receiver for the "CNReloadPrice" broadcast. This one final instance is registered on the
     * global context in onResume and unregistered from that same context in onPause, so the two
     * calls must stay paired.
     */
    public final BroadcastDispatcher reloadReceiver = new BroadcastDispatcher(
            this,21);


    /**
     * Handles one pushed record, a map from integer field ids to values. It copies fields into
     * locals with empty-string defaults, derives market value, stepped bid and ask, PE and
     * dividend yield, and updates the shared quote. Only when the record's exchange and product
     * match the screen does it drive updateQuoteView, updateQuote and quoteFragment. Any throwable
     * is printed and swallowed.
     */
    @Override
    public final void onQuoteUpdate(HashMap record) {
        showProgressDialog(false);
        try {
            // Empty defaults mean a record missing field 10000 or 10001 never equals the screen's
            // codes, so it causes no view update and no lot size write.
            String recordExchange = "";
            String recordProductCode = "";
            String lastPrice = "";
            String name = "";
            String lotSize = "";
            String status = "";
            String bidPriceUpdate = "";
            String askPriceUpdate = "";
            if (record.get(10000) != null) {
                recordExchange = (String) record.get(10000);
            }
            if (record.get(10001) != null) {
                recordProductCode = (String) record.get(10001);
            }
            if (record.get(1) != null) {
                lastPrice = (String) record.get(1);
            }
            if (record.get(2) != null) {
                name = (String) record.get(2);
            }

            if (record.get(9) != null) {
                lotSize = (String) record.get(9);
            }

            if (record.get(10002) != null) {
                status = (String) record.get(10002);
            }
            // The lot size is taken only from a record of the product on screen that carries
            // field 9.
            if (record.get(9) != null && recordExchange.equals(exchangeCode) && recordProductCode.equals(productCode))
                ConditionManager.getInstance().setLot_size(lotSize);
            String marketFlag = "";
            if (QuoteManager.getInstance().getFieldValue(record, 210) != null) {
                marketFlag = QuoteManager.getInstance().getFieldValue(record, 210);
            }

            if (record.get(11) != null) {
                bidPriceUpdate = (String) record.get(11);
            }

            if (record.get(12) != null) {
                askPriceUpdate = (String) record.get(12);
            }

            // Both stay 0.0 when parsing fails before they are assigned. A missing or non-numeric
            // bid makes the first parse throw, so neither price is set by that try.
            Double bidPrice = 0.0, askPrice = 0.0;
            long isc = quote.isc;
            String capitalValue = "";
            // Market value is quote.isc times the last price. For example, isc 1,000,000 at 10.5
            // gives 10,500,000 before formatting. An empty last price makes parseDouble throw, and
            // the outer catch then skips the rest of this record.
            if (isc > 0 && lastPrice != null) {
                capitalValue = PriceFormatter.formatMarketValue(isc * Double.parseDouble(lastPrice));
            }

            // Default stepping is keyed by exchange code. With SHOW_SSE_MARKETCAP on, the block
            // below overwrites both values with spread-table results keyed by the market flag read
            // from field 210.
            try {
                bidPrice = PriceCalculator.tickDown(exchangeCode, Double.parseDouble(bidPriceUpdate));
                askPrice = PriceCalculator.tickUp(exchangeCode, Double.parseDouble(askPriceUpdate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // PE and yield are computed only with the flag on. peRatio is last price divided by
            // field 28. dividendYield is field 29 over last price times 100, so 0.5 at a price of
            // 10 gives 5.0. The text "null" is treated like an empty value and leaves the previous
            // figure in place.
            if (ExtendedApplication.SHOW_SSE_MARKETCAP) {
                try {

                    bidPrice = PriceCalculator.tickDownBySpreadTable(marketFlag, Double.parseDouble(bidPriceUpdate));
                    askPrice = PriceCalculator.tickUpBySpreadTable(marketFlag, Double.parseDouble(askPriceUpdate));
                    String pe = "";
                    if (QuoteManager.getInstance().getFieldValue(record, 28) != null) {
                        pe = QuoteManager.getInstance().getFieldValue(record, 28);
                        if (pe != null && !pe.equals("") && !pe.equals("null")) {
                            peRatio = Double.parseDouble(lastPrice) / Double.parseDouble(pe);
                        }
                    }
                    String dividend = "";
                    if (QuoteManager.getInstance().getFieldValue(record, 29) != null) {
                        dividend = QuoteManager.getInstance().getFieldValue(record, 29);
                        if (dividend != null && !dividend.equals("") && !dividend.equals("null")) {
                            dividendYield = Double.parseDouble(dividend) / Double.parseDouble(lastPrice) * 100;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // These writes to quote run for every record, whatever product it carries; only the
            // screen updates further down are gated on a match. market is 1 when the stock code
            // has at most five characters, such as "00700", and 0 for longer codes such as
            // "600000".
            quote.setName((String) record.get(2));
            quote.setCode(productCode);
            quote.getStock().setExchangeCode(exchangeCode);
            quote.market = quote.getStock().getCode().length() <= 5 ? 1 : 0;
            // Ranges come from fields 158, 157, 160 and 159. Each is overwritten only when
            // present, so earlier values survive records that omit them.
            String data = QuoteManager.getInstance().getFieldValue(record, 158);
            if (data != null) {
                quote.month1Low = NumberFormatter.parseDouble(data);
            }

            data = QuoteManager.getInstance().getFieldValue(record, 157);
            if (data != null) {
                quote.month1High = NumberFormatter.parseDouble(data);
            }

            data = QuoteManager.getInstance().getFieldValue(record, 160);
            if (data != null) {
                quote.week52Low = NumberFormatter.parseDouble(data);
            }

            data = QuoteManager.getInstance().getFieldValue(record, 159);
            if (data != null) {
                quote.week52High = NumberFormatter.parseDouble(data);
            }
            quote.setCCY((String) record.get(28));
            // Order matters here. updateQuoteView first sets lotSize and the product name.
            // updateQuote then refills the depth arrays. setCurrentQuote hands the finished quote
            // to quoteFragment last.
            if (recordExchange.equals(exchangeCode) && recordProductCode.equals(productCode)) {
                updateQuoteView(record);
                updateQuote(quote, record);

                // With the flag on, derived values go through updateMarketInfo together with PE
                // and yield. Without it, they are written straight into quoteFragment's fields and
                // PE and yield are not passed.
                if (ExtendedApplication.SHOW_SSE_MARKETCAP) {

                    if (peRatio == null && dividendYield == null) {
                        peRatio = 0.0;
                        dividendYield = 0.0;
                    }
                    quoteFragment.updateMarketInfo(capitalValue, lotSize, askPrice, bidPrice, peRatio, dividendYield, exchangeCode);
                } else {
                    quoteFragment.marketCapValue = capitalValue;
                    quoteFragment.lotSize = lotSize;
                    quoteFragment.askPrice = askPrice;
                    quoteFragment.bidPrice = bidPrice;
                }
                quoteFragment.setCurrentQuote(quote);
            }
            // In the new chart edition, every record, matching or not, reloads the chart and posts
            // a follow-up task 300 ms later. It also binds the action bar refresh button to this
            // activity again.
            if (ExtendedApplication.USE_NEW_CHART_EDITION) {
                if (chartFragment != null) {
                    chartFragment.reload();
                    AppContext.postDelayed(new DispatchRunnable(this, record, 16, false), 300);

                    getCNActionBarFragment().getPortfolioRefreshButton().setOnClickListener(new DetailClickListener(this,0));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Placed outside the try, so the progress dialog is hidden even when processing the record
        // fails.
        hideProgressDialog(false);
    }

    // Switches the lower panel to the selected tab
    public static void showTab(CNMarketDetailActivity activity, String tab) {
        // "f10", "info" and "kline" hide the image area and show the company panel with their
        // fragment. "time" shows the image area again in place of the company panel and either
        // rebuilds the old trade table or re-attaches the bid and ask fragments.
        activity.companyFragmentLayout.setVisibility(tab.equals("time") ? View.GONE : View.VISIBLE);
        // Unknown tab names fall through to default. They only change the company panel, which
        // becomes visible. Each transaction replaces whatever fragment occupies the target
        // container, so repeated tab switches do not stack fragments.
        switch (tab) {
            case "f10": {
                activity.imageLayout.setVisibility(View.GONE);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.replace(R.id.companyFragment, activity.f10Fragment);
                transaction.commit();
                break;
            }
            case "info": {
                activity.imageLayout.setVisibility(View.GONE);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.replace(R.id.companyFragment, activity.infoFragment);
                transaction.commit();
                break;
            }
            case "time": {
                activity.imageLayout.setVisibility(View.VISIBLE);
                // In the old edition, the trade ListView is rebuilt from the current quote instead
                // of committing the depth fragments. The break skips that transaction.
                if (!ExtendedApplication.USE_NEW_CHART_EDITION) {
                    activity.populateTradeTable();
                    break;
                }
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.replace(R.id.bidLayout, activity.bidFragment);
                transaction.replace(R.id.askLayout, activity.askFragment);
                transaction.commit();
                break;
            }
            case "kline": {
                activity.imageLayout.setVisibility(View.GONE);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.replace(R.id.companyFragment, activity.klineFragment);
                transaction.commit();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Compact number text. c is log10 divided by 3 and truncated to an int, and it picks the
     * suffix from " KMB". For example, 1,234,567 gives c = 2, the number 1.234567 shown as "1.23",
     * and "1.23M". 999 gives c = 0 and "999 " with a trailing space. Values of 10^12 or more give
     * c = 4, past the suffix string, so charAt throws; both callers catch this and show the raw
     * text.
     */
    public static String formatVolume(double d) {
        DecimalFormat deci = new DecimalFormat("#,###.##");
        int c = (int) (StrictMath.log10(d) / 3);
        return deci.format(d / Math.pow(10, c * 3)) + " KMB".charAt(c);
    }

    /**
     * Writes the header from one record. The time label shows the delayed text only when field
     * 10002 is exactly "QUOTE_DLY". Change is last minus previous close, and percentage is change
     * over previous close times 100, so 10.5 against 10 shows "+0.500(+5.00%)". A null previous
     * close or the text "0" shows "--". A non-numeric last price throws to the caller's catch.
     */
    public final void updateQuoteView(HashMap data) {
        String lastPrice = (String) data.get(1);
        String prevClose = (String) data.get(3);
        String timeStatus = "";

        if ("QUOTE_DLY".equals(data.get(10002))) {
            timeStatus = getString(R.string.quote_delayed);
        } else {
            timeStatus = getString(R.string.hkex_realtime);
        }
        updateTimeView.setText(timeStatus);
        // Starting from highView's color means an unchanged price keeps the neutral color. A rise
        // takes index 0 of getChangeColors and a fall takes index 1. A zero change still uses the
        // plus format.
        int currentColor = highView.getCurrentTextColor();
        if (prevClose == null || prevClose.equals("0")) {
            changeView.setText("--");
        } else {
            Double change = Double.parseDouble(lastPrice) - Double.parseDouble(prevClose);
            Double percentage = change / Double.parseDouble(prevClose);
            percentage = percentage * 100;
            if (change > 0) {
                changeView.setText(String.format("+%.3f(+%.2f%%)", change, percentage));
                currentColor = SettingManager.INSTANCE.getChangeColors(this)[0];
            } else if (change < 0) {
                changeView.setText(String.format("%.3f(%.2f%%)", change, percentage));
                currentColor = SettingManager.INSTANCE.getChangeColors(this)[1];
            } else {
                changeView.setText(String.format("+%.3f(+%.2f%%)", change, percentage));
            }
        }

        NumberFormatter.formatNominal((String) data.get(1));

        lastPriceView.setText(PriceFormatter.formatPrice(Double.parseDouble((String) data.get(1))));

        // High, low, open and previous close are replaced only when present, so a record without
        // them leaves the last shown text.
        if (data.get(5) != null) {
            highView.setText(PriceFormatter.formatPrice(Double.parseDouble((String) data.get(5))));
        }

        if (data.get(6) != null) {
            lowView.setText(PriceFormatter.formatPrice(Double.parseDouble((String) data.get(6))));
        }

        if (data.get(4) != null) {
            openView.setText(PriceFormatter.formatPrice(Double.parseDouble((String) data.get(4))));
        }

        if (data.get(3) != null) {
            prevCloseView.setText(PriceFormatter.formatPrice(Double.parseDouble((String) data.get(3))));
        }
        // Turnover and volume are compacted by formatVolume only with SHOW_SSE_MARKETCAP on.
        // Otherwise, or if formatting throws, the raw field text is shown.
        if (data.get(7) != null && ExtendedApplication.SHOW_SSE_MARKETCAP) {
            try {
                turnoverView.setText(formatVolume(Double.parseDouble((String) data.get(7))));
            } catch (Throwable ex) {
                turnoverView.setText((CharSequence) data.get(7));
            }
        } else {
            turnoverView.setText((CharSequence) data.get(7));
        }
        if (data.get(8) != null && ExtendedApplication.SHOW_SSE_MARKETCAP) {
            try {
                volumeView.setText(formatVolume(Double.parseDouble((String) data.get(8))));
            } catch (Throwable ex) {
                volumeView.setText((CharSequence) data.get(8));
            }
        } else {
            volumeView.setText((CharSequence) data.get(8));
        }

        // change title as per exchange
        if (ExtendedApplication.SHOW_SSE_MARKETCAP) {
            // With the flag on, field 24 gives the name by default. When the app language is not 1
            // and the exchange is not "us" in any case, field 25 is used instead, falling back to
            // field 2 when absent. Without the flag, field 2 is used.
            String exchangeNote =  QuoteManager.getInstance().getFieldValue(data, 24);
            if(LanguageManager.INSTANCE.getCurrentAppLanguage()!=1&&!exchangeCode.equalsIgnoreCase("us")) {
                exchangeNote =  QuoteManager.getInstance().getFieldValue(data, 25);
                if(exchangeNote == null)
                    exchangeNote = (String) data.get(2);
            }

            productName = exchangeNote;
        } else {
            productName = (String) data.get(2);
        }
        if (data.get(9) != null)
            lotSize = (String) data.get(9);
        // Price and change text share the color chosen above. ConditionManager then receives the
        // lot size, nominal and name, and the action bar header becomes code plus name.
        lastPriceView.setTextColor(currentColor);
        changeView.setTextColor(currentColor);
        ConditionManager.getInstance().setLot_size(lotSize);
        ConditionManager.getInstance().setProduct_nominal(NumberFormatter.formatNominal((String)data.get(1)));
        ConditionManager.getInstance().setProduct_name(productName);
        getCNActionBarFragment().setHeaderText(productCode + " " + productName);

    }

    /**
     * Refills the bid and ask arrays of quote. Field 18 holds bids and field 19 holds asks, as
     * levels separated by "@", each "broker,price,volume". The first ten slots are cleared, then
     * at most ten levels are parsed; a level with fewer than three comma parts keeps its cleared
     * slot. Afterwards, the old edition redraws the table and schedules chart work, while the new
     * edition commits the depth fragments again.
     */
    public final void updateQuote(Quote quote, HashMap data) {
        Objects.requireNonNull(quote);
        try {
            String bestBid = (String) data.get(11);
            String bestBidVolume = (String) data.get(24);
            String bidLevel = (String) data.get(18);
            String marketFlag = QuoteManager.getInstance().getFieldValue(data, 210);

            if (bidLevel != null) {
                String bidLevels[] = bidLevel.split("@");
                if (bidLevels != null) {
                    // The reset comes first so that slots beyond the levels in a shorter record do
                    // not keep values from an earlier record.
                    for (int i = 0; i < 10; i++) {
                        quote.bidBrokers[i] = 0;
                        quote.bidPrices[i] = 0;
                        quote.bidVolumes[i] = "";
                    }
                    // With fewer than ten levels, all are parsed. With ten or more, only the first
                    // ten are read and the rest are ignored.
                    if (bidLevels.length < 10) {
                        for (int i = 0; i < bidLevels.length; i++) {
                            String[] row = bidLevels[i].split(",");
                            if (row.length >= 3) {
                                quote.bidBrokers[i] = NumberFormatter.parseInt(row[0]);
                                // With the flag on, level 0 takes the best bid from field 11. Each
                                // deeper level subtracts, from the tracker, the value
                                // tickDownBySpreadTable returns for it, and the row's own price
                                // column is not used. When the step's guard fails, the slot keeps
                                // the 0 from the reset.
                                if(ExtendedApplication.SHOW_SSE_MARKETCAP) {
                                    if (i == 0) {
                                        bidPriceTracker = NumberFormatter.parseDouble((String) data.get(11));
                                        quote.bidPrices[i] = bidPriceTracker;
                                    } else if (marketFlag != "" && bidPriceTracker > 0) {
                                        bidPriceTracker = bidPriceTracker - PriceCalculator.tickDownBySpreadTable(marketFlag, bidPriceTracker);
                                        quote.bidPrices[i] = bidPriceTracker;
                                    }
                                } else {
                                    // Without the flag, each level uses its row's price, except
                                    // that an empty price on level 0 is replaced by the best bid
                                    // from field 11.
                                    if (i == 0 && row[1].equals("")) {
                                        quote.bidPrices[i] = NumberFormatter.parseDouble((String) data.get(11));
                                    } else {
                                        quote.bidPrices[i] = NumberFormatter.parseDouble(row[1]);
                                    }
                                }
                                quote.bidVolumes[i] = row[2];
                            }
                        }
                    } else {
                        for (int i = 0; i < 10; i++) {
                            String[] row = bidLevels[i].split(",");
                            if (row.length >= 3) {
                                quote.bidBrokers[i] = NumberFormatter.parseInt(row[0]);
                                if(ExtendedApplication.SHOW_SSE_MARKETCAP) {
                                    if (i == 0) {
                                        bidPriceTracker = NumberFormatter.parseDouble((String) data.get(11));
                                        quote.bidPrices[i] = bidPriceTracker;
                                    } else if (marketFlag != "" && bidPriceTracker > 0) {
                                        bidPriceTracker = bidPriceTracker - PriceCalculator.tickDownBySpreadTable(marketFlag, bidPriceTracker);
                                        quote.bidPrices[i] = bidPriceTracker;
                                    }
                                } else {
                                    if (i == 0 && row[1].equals("")) {
                                        quote.bidPrices[i] = NumberFormatter.parseDouble((String)
                                            data.get(11));
                                    }
                                    else
                                    {
                                        quote.bidPrices[i] = NumberFormatter.parseDouble(row[1]);
                                    }
                                }

                                quote.bidVolumes[i] = row[2];
                            }
                        }
                    }

                }
            } else {
                // With no depth string, level 0 uses the best bid from field 11 and its volume
                // from field 24, and an unparsable bid becomes 0. Later slots get 0 and the "-"
                // volume.
                quote.bidBrokers[0] = 0;
                try {
                    quote.bidPrices[0] = Double.parseDouble(bestBid);
                } catch (Exception e) {
                    e.printStackTrace();
                    quote.bidPrices[0] = 0;
                }
                quote.bidVolumes[0] = bestBidVolume;

                for (int i = 1; i < 11; i++) {
                    quote.bidBrokers[i] = 0;
                    quote.bidPrices[i] = 0;
                    quote.bidVolumes[i] = "-";
                }
            }

            //Set Ask data
            String bestAsk = (String) data.get(12);
            String bestAskVolume = (String) data.get(25);
            String askLevel = (String) data.get(19);

            // The ask side mirrors the bid side using fields 19, 12 and 25. With the flag on, the
            // tracker is increased by tickUpBySpreadTable instead of decreased.
            if (askLevel != null) {
                String askLevels[] = askLevel.split("@");
                if (askLevels != null) {
                    for (int i = 0; i < 10; i++) {
                        quote.askBrokers[i] = 0;
                        quote.askPrices[i] = 0;
                        quote.askVolumes[i] = "";
                    }
                    if (askLevels.length < 10) {
                        for (int i = 0; i < askLevels.length; i++) {
                            String[] row = askLevels[i].split(",");
                            if (row.length >= 3) {
                                quote.askBrokers[i] = NumberFormatter.parseInt(row[0]);
                                if(ExtendedApplication.SHOW_SSE_MARKETCAP) {
                                    if (i == 0) {
                                        askPriceTracker = NumberFormatter.parseDouble((String) data.get(12));
                                        quote.askPrices[i] = askPriceTracker;
                                    } else if (marketFlag != "" && askPriceTracker>0) {
                                        askPriceTracker = askPriceTracker + PriceCalculator.tickUpBySpreadTable(marketFlag,askPriceTracker);
                                        quote.askPrices[i] = askPriceTracker;
                                    }
                                } else {
                                    if (i == 0 && row[1].equals("")) {
                                        quote.askPrices[i] = NumberFormatter.parseDouble((String) data.get(12));
                                    } else {
                                        quote.askPrices[i] = NumberFormatter.parseDouble(row[1]);
                                    }
                                }

                                quote.askVolumes[i] = row[2];
                            }
                        }
                    } else {
                        for (int i = 0; i < 10; i++) {
                            String[] row = askLevels[i].split(",");
                            if (row.length >= 3) {
                                quote.askBrokers[i] = NumberFormatter.parseInt(row[0]);
                                if(ExtendedApplication.SHOW_SSE_MARKETCAP) {
                                    if (i == 0) {
                                        askPriceTracker = NumberFormatter.parseDouble((String) data.get(12));
                                        quote.askPrices[i] = askPriceTracker;
                                    } else if (marketFlag != "" && askPriceTracker>0) {
                                        askPriceTracker = askPriceTracker + PriceCalculator.tickUpBySpreadTable(marketFlag,askPriceTracker);
                                        quote.askPrices[i] = askPriceTracker;
                                    }
                                } else {
                                    if (i == 0 && row[1].equals("")) {
                                        quote.askPrices[i] = NumberFormatter.parseDouble((String) data.get(12));
                                    } else {
                                        quote.askPrices[i] = NumberFormatter.parseDouble(row[1]);
                                    }
                                }

                                quote.askVolumes[i] = row[2];
                            }
                        }
                    }

                }
            } else {
                quote.askBrokers[0] = 0;
                try {
                    quote.askPrices[0] = Double.parseDouble(bestAsk);
                } catch (Exception e) {
                    e.printStackTrace();
                    quote.askPrices[0] = 0;
                }
                quote.askVolumes[0] = bestAskVolume;

                for (int i = 1; i < 11; i++) {
                    quote.askBrokers[i] = 0;
                    quote.askPrices[i] = 0;
                    quote.askVolumes[i] = "-";
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }

        // Old edition: the ListView is rebuilt first. If chartView has been laid out with non-zero
        // width and height, ActionRunnable is posted after 100 ms; before layout, a different task
        // is posted after 2000 ms instead.
        if (!ExtendedApplication.USE_NEW_CHART_EDITION) {
            populateTradeTable();

            int width = chartView.getWidth();
            int height = chartView.getHeight();

            if (!ExtendedApplication.USE_NEW_CHART_EDITION) {
                if (width > 0 && height > 0) {
                    AppContext.postDelayed(new ActionRunnable(this, 5),100);
                } else
                    try {
                        AppContext.postDelayed(new androidx.emoji2.text.FollowUpTask(10), 2000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
            }
        } else {
            // refresh bid ask panel
            FragmentTransaction bidAskTransaction = getFragmentManager()
                    .beginTransaction();
            // The same bid and ask instances are committed into their containers, as the "time"
            // tab does, after the arrays above have been refilled.
            bidAskTransaction.replace(R.id.bidLayout, bidFragment);
            bidAskTransaction.replace(R.id.askLayout, askFragment);
            bidAskTransaction.commit();
        }

    }

    /**
     * Builds the old-edition table. Ask rows run from index 4 down to 0, then bid rows run from
     * index 0 to 4, so the best ask and best bid meet in the middle. Ask rows are tagged "S" and
     * bid rows "B", and titles come from five string resources per side. When quote is null, no
     * rows are set and only the divider is cleared.
     */
    public final void populateTradeTable() {
        tradeRows = new ArrayList();
        askTitles = new ArrayList();
        bidTitles = new ArrayList();

        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title1));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title2));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title3));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title4));
        askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title5));

        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title1));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title2));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title3));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title4));
        bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title5));

        if (quote != null) {
            //ask order
            if(quote.askBrokers.length<5){
                for (int i = 0; i < quote.askBrokers.length; i++) {
                    tradeRows.add(new CNTradeTableModel((String) askTitles.get(i), PriceFormatter.formatPrice(quote.askPrices[i]), quote.askVolumes[i], String.valueOf(quote.askBrokers[i]), "S"));
                }
            }else {
                for (int i = 4; i >= 0; i--) {
                    tradeRows.add(new CNTradeTableModel((String) askTitles.get(i), PriceFormatter.formatPrice(quote.askPrices[i]), quote.askVolumes[i], String.valueOf(quote.askBrokers[i]), "S"));
                }
            }
            if(quote.bidBrokers.length<5){
                for (int i = 0; i < quote.bidBrokers.length; i++) {
                    tradeRows.add(new CNTradeTableModel((String) bidTitles.get(i), PriceFormatter.formatPrice(quote.bidPrices[i]), quote.bidVolumes[i], String.valueOf(quote.bidBrokers[i]), "B"));
                }
            }else {
                for (int i = 0; i < 5; i++) {
                    tradeRows.add(new CNTradeTableModel((String) bidTitles.get(i), PriceFormatter.formatPrice(quote.bidPrices[i]), quote.bidVolumes[i], String.valueOf(quote.bidBrokers[i]), "B"));
                }
            }
            // The adapter is set on the list again each time so the ListView picks up the new row
            // list.
            marketAdapter.setDataObject(tradeRows);
            tradeListView.setAdapter(marketAdapter);
        }
        tradeListView.setDivider(null);
        tradeListView.setDividerHeight(0);
    }

    /**
     * Resets all four tab buttons to the inactive background and title color, then gives the
     * selected one the info-tab background and active text color. Indices 0 to 3 are time, kline,
     * F10 and information, and any other index highlights the time tab.
     */
    public final void highlightTab(int tab, Button timeButton, Button klineButton, Button f10Button, Button informationButton) {
        timeButton.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_inactive_color));

        timeButton.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_title_color));

        klineButton.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_inactive_color));

        klineButton.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_title_color));

        f10Button.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_inactive_color));

        f10Button.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_title_color));

        informationButton.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_inactive_color));

        informationButton.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_title_color));

        switch (tab) {
            case 0:
                timeButton.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_infotab_bg_color));

                timeButton.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_active_color));

                break;
            case 1:
                klineButton.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_infotab_bg_color));
                klineButton.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_active_color));

                break;
            case 2:
                f10Button.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_infotab_bg_color));
                f10Button.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_active_color));
                break;
            case 3:
                informationButton.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_infotab_bg_color));
                informationButton.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_active_color));
                break;
            default:
                timeButton.setBackgroundColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_infotab_bg_color));
                timeButton.setTextColor(UiHelper.getThemeColor(CNMarketDetailActivity.this, R.attr.cn_market_buttontab_active_color));
                break;
        }
    }


    /**
     * Binds views and creates the adapter, quote, depth fragments and quoteFragment only when they
     * are absent. Tab and action buttons are wired through DetailClickListener with distinct
     * codes, and tab 0 starts highlighted. The chart edition flag then decides which chart and
     * depth views are visible.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (marketAdapter == null) {
            marketAdapter = new MarketAdapter("market");
        }

        if (quote == null) {
            quote = new Quote();
        }

        lastPriceView = (TextView) findViewById(R.id.textView40);
        changeView = (TextView) findViewById(R.id.textView43);
        highView = (TextView) findViewById(R.id.marketValue1);
        lowView = (TextView) findViewById(R.id.marketValue4);
        openView = (TextView) findViewById(R.id.marketValue2);
        prevCloseView = (TextView) findViewById(R.id.marketValue5);
        turnoverView = (TextView) findViewById(R.id.marketValue3);
        volumeView = (TextView) findViewById(R.id.marketValue6);
        updateTimeView = (TextView) findViewById(R.id.timeUpdateTextView);
        tradeListView = (ListView) findViewById(R.id.timeListView);
        timeButton = (Button) findViewById(R.id.timeButton);
        klineButton = (Button) findViewById(R.id.klineButton);
        f10Button = (Button) findViewById(R.id.f10Button);
        informationButton = (Button) findViewById(R.id.informationButton);
        showDownButton = (Button) findViewById(R.id.showDownButton);
        dropDownLayout = (FrameLayout) findViewById(R.id.dropDownLayout);
        companyFragmentLayout = (FrameLayout) findViewById(R.id.companyFragment);
        chartView = (ChartView) findViewById(R.id.chartView);
        newChartLayout = (FrameLayout) findViewById(R.id.newChartView);
        if(askFragment == null) {
            askFragment = QuoteTableFragment.newInstance("ask");
        }
        if(bidFragment == null) {
            bidFragment = QuoteTableFragment.newInstance("bid");
        }

        askBidLayout = (LinearLayout) findViewById(R.id.askbidLayout);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);

        tradeButton = (Button) findViewById(R.id.tradeButton);
        addToFavouriteButton = (RelativeLayout) findViewById(R.id.addToFavouriteButton);

        highlightTab(0, timeButton, klineButton, f10Button, informationButton);
        tradeListView.setOnItemClickListener(new ListItemClickListener(this,13));
        timeButton.setOnClickListener(new DetailClickListener(this,1));
        klineButton.setOnClickListener(new DetailClickListener(this,2));
        f10Button.setOnClickListener(new DetailClickListener(this,3));
        informationButton.setOnClickListener(new DetailClickListener(this,4));

        showDownButton.setOnClickListener(new DetailClickListener(this,5));

        tradeButton.setOnClickListener(new DetailClickListener(this,6));
        addToFavouriteButton.setOnClickListener(new DetailClickListener(this,7));

        if (quoteFragment == null) {
            quoteFragment = new QuoteFragment();
            quoteFragment.setFragmentLiveCycle(true);
            Bundle args = new Bundle();
            quoteFragment.setArguments(args);
        }


        // New edition: hides the old chart and trade list, shows the chart container and ask and
        // bid panes, and creates a ChartFragment. The fragment takes the product and exchange
        // already held in ConditionManager, since productCode is resolved only later in onResume.
        // Its third argument is true when the exchange is "us" in any case.
        if (ExtendedApplication.USE_NEW_CHART_EDITION) {
            chartView.setVisibility(View.GONE);
            tradeListView.setVisibility(View.GONE);
            newChartLayout.setVisibility(View.VISIBLE);
            askBidLayout.setVisibility(View.VISIBLE);

            FragmentTransaction chartTransaction = getFragmentManager()
                    .beginTransaction();
            chartFragment = ChartFragment.newInstance(ConditionManager.getInstance().getProduct_code(),
                    ConditionManager.getInstance().getExchange_code(), ConditionManager.getInstance().getExchange_code().equalsIgnoreCase("us"));
            chartTransaction.replace(R.id.newChartView, chartFragment);
            chartTransaction.commit();
        } else {
            chartView.setVisibility(View.VISIBLE);
            tradeListView.setVisibility(View.VISIBLE);
            newChartLayout.setVisibility(View.GONE);
            askBidLayout.setVisibility(View.GONE);
            chartView
                    .setOnClickListener(new DetailClickListener(this,8));
        }
    }

    /**
     * Returns null for every position.
     */
    @Override
    public final Fragment getFragmentForPosition(int position) {
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_market_overview;
    }

    /**
     * Runs the base footer setup first, then sets the data-provider disclaimer text and makes the
     * footer visible.
     */
    @Override
    public final void showFooter(int displayMode) {
        super.showFooter(displayMode);
        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);
    }

    /**
     * Resolves the product, registers for reload broadcasts and quote pushes, subscribes, rebuilds
     * the tab fragments and requests company data. productCode and exchangeCode must be settled
     * before the subscription, fragment arguments and URL read them.
     */
    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter filter = IntentFilterFactory.create("CNReloadPrice");
        ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), reloadReceiver, filter);

        // The stored product is read first, and a non-empty current product overrides it. The
        // result is then written back to both the stored and current slots so they agree.
        if(!ConditionManager.getInstance().getStoredProduct().isEmpty()){
            productCode = ConditionManager.getInstance().getStoredProduct();
            exchangeCode = ConditionManager.getInstance().getStoredExchange();
            productName = ConditionManager.getInstance().getStoredName();
        }

        if(!ConditionManager.getInstance().getProduct_code().isEmpty()){
            productCode = ConditionManager.getInstance().getProduct_code();
            exchangeCode = ConditionManager.getInstance().getExchange_code();
            productName = ConditionManager.getInstance().getProduct_name();
        }
        if(!productCode.isEmpty()){
            ConditionManager.getInstance().setStoredExchange(exchangeCode);
            ConditionManager.getInstance().setStoredProduct(productCode);
            ConditionManager.getInstance().setStoredName(productName);
            ConditionManager.getInstance().setExchange_code(exchangeCode);
            ConditionManager.getInstance().setProduct_code(productCode);
            ConditionManager.getInstance().setProduct_name(productName);

        }

        // Both price sources deliver to this activity's onQuoteUpdate. ApiHelper.prepare runs
        // before the single-product subscription.
        QuoteManager.getInstance().setCallback(this);
        AlternatePriceApi.INSTANCE.setCallback(this);

        ArrayList<QuoteSubscription> subscriptions = new ArrayList<>();
        subscriptions.add(new QuoteSubscription(exchangeCode,productCode));

        ApiHelper subscriptionApi = ApiHelper.INSTANCE;
        ApiHelper.prepare();
        subscriptionApi.subscribe(subscriptions,false);

        Bundle stockArgs = new Bundle();
        // The second setArguments call replaces the empty bundle, so this fragment ends up with
        // the product code and name under "stockcode" and "stockname". F10Fragment receives the
        // same stockArgs bundle the same way.
        klineFragment = new CoInfoFragment();
        klineFragment.stockCode = "";
        klineFragment.stockName = "";
        klineFragment.stock = new Stock();
        klineFragment.setFragmentLiveCycle(true);
        Bundle emptyArgs = new Bundle();
        klineFragment.setArguments(emptyArgs);

        stockArgs.putString("stockcode", productCode);
        stockArgs.putString("stockname", productName);
        klineFragment.setArguments(stockArgs);
        f10Fragment = new F10Fragment(0);
        f10Fragment.setArguments(new Bundle());
        f10Fragment.setArguments(stockArgs);
        infoFragment = new InfoFragment();
        infoFragment.setFragmentLiveCycle(true);
        Bundle infoArgs = new Bundle();
        infoArgs.putString("productcode", productCode);
        infoFragment.setArguments(infoArgs);
        // String.format fills the user-setting pattern with product code, web service auth code
        // and language, in that order. The response goes to ResponseHandler with code 0.
        String url = String.format(ClientSession.INSTANCE.getUserSetting().FDURLFormatCfg(),
                productCode, MarketInfoProvider.DEFAULT.getLanberelWebServiceAuthCode(), WebServiceAuth.INSTANCE.getLanberelWebServiceLanguage());
        try {
            // The request is skipped only when SHOW_SSE_MARKETCAP is on and the exchange equals
            // "US"; this comparison is case-sensitive.
            if(!ExtendedApplication.SHOW_SSE_MARKETCAP || !"US".equals(exchangeCode)) {
                NetworkClient.getInstance().get(url, new ResponseHandler(this, 0));
            }
            getCNActionBarFragment().setHeaderText(productCode + " " + productName);
            getCNActionBarFragment().setRightDrawerVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the reload receiver from the same global context that onResume used, so
     * broadcasts are received only while the screen is resumed.
     */
    @Override
    public final void onPause() {
        super.onPause();
        AppContext.getGlobalContext().unregisterReceiver(reloadReceiver);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
