/*
 * Routes the results of HTTP calls, web-view scrolling and fingerprint authentication to the
 * screen or manager object held in target, and the integer type chooses which handler runs. An
 * OkHttp reply enters onResponse. It is decoded as JSON, or as XML read by Simple's Persister for
 * the settings types, and its fields are written into public fields of the target. A follow-up
 * step then runs, such as a quote or history task, a chart refresh or a progress-dialog dismissal.
 * onFailure mirrors some of these branches for network errors. Most parse errors are printed and
 * swallowed inside each branch, but a non-successful reply for types 3 and 24 throws IOException
 * out of onResponse.
 */
package app.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import app.dispatch.ActionRunnable;
import app.dispatch.ClientSession;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.ui.task.TaskRunnable;

import codes.CodeInfo;


import app.fragment.DialogShowTask;
import dialogs.ScrollEndHandler;
import android.hardware.fingerprint.FingerprintManager;
import app.fingerprint.core.FingerprintIdentifier;
import events.EventCallback;
import history.HistoryItem;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ObservableWebView;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AccountManager;
import hk.com.lanberel.manager.AccountRunnable;
import hk.com.lanberel.manager.AccountStatus;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.LanberelChartActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.LanberelSettingFragment;
import hk.com.lanberel.ui.fragment.ChartFragment;
import hk.com.lanberel.ui.fragment.HistoryTask;
import hk.com.lanberel.ui.fragment.ProfileFragment;
import hk.com.lanberel.ui.fragment.QuoteTask;
import hk.com.lanberel.ui.fragment.RelatedInfoFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;
import hk.com.lanberel.xml.model.system_feature_response;

import app.auth.ui.MultiActionClickListener;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.core.Persister;

import quotes.QuoteItem;
import scroll.ScrollListener;
import tasks.CompleteListener;
import tasks.FailureListener;
import tasks.SuccessListener;
import core.AppContext;

/**
 * One instance backs many callback interfaces. type selects the branch in onFailure and
 * onResponse, and target's runtime class must match it: 2 AccountManager, 3 AccountStatus, 4
 * RelatedInfoFragment, 5 ProfileFragment, 7 SettingsFragment, 8 ChartFragment, 9 QuoteTask, 10
 * HistoryTask, 28 LanberelChartActivity. Type 24 does not read target, and any other type expects
 * BeforeLoginMainActivity. The remaining interface methods cast target to a fixed class without
 * checking type, so a mismatch surfaces as ClassCastException.
 */
public class MultiCallback implements Callback, EventCallback, SuccessListener,
        CompleteListener, FailureListener, ScrollListener
{
    /**
     * Set once at construction and compared against literal codes, so an unknown value falls to
     * the default branch of onResponse and does nothing in onFailure.
     */
    public final int type;
    /**
     * Public and mutable, so it can be set or swapped after construction; each branch casts it to
     * its expected class only when the reply arrives.
     */
    public Object target;
    
    /**
     * Leaves target null, which only suits branches that never read it, such as type 24 in
     * onResponse.
     */
    public MultiCallback(final int type)
    {
        this.type = type;
    }
    
    public MultiCallback(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex) {
        final int type = this.type;
        // the settings pages' failures reach their screen on the main thread, if it is still there
        if ((type == 5 || type == 7) && Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this same method from the main thread, where the looper check passes and
            // the rest runs, so nothing below executes on the background thread for these two
            // types.
            new Handler(Looper.getMainLooper()).post(() -> onFailure(call, ex));
            return;
        }
        // && binds tighter than ||, so each activity check applies only to its own type, and for
        // any other type neither cast is made.
        if (type == 7 && ((SettingsFragment)this.target).getActivity() == null
                || type == 5 && ((ProfileFragment)this.target).settingFragment.getActivity() == null) {
            return;   // the screen has gone
        }
        if (type == 2) {
            ((AccountManager)this.target).reportError(0);
        }
        else if (type == 3) {
            // Hands an AccountRunnable with code 0 to appContext with no delay; the reply path
            // below uses codes 1, 2 and 3 for the same runnable.
            ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, 0), 0L);
        }
        else {
            if (type == 4) {
                ((RelatedInfoFragment)this.target).loading = false;
                // Only the loading flag is reset; items keep whatever they held before the
                // request.
                return;
            }
            if (type == 5) {
                final ProfileFragment profileFragment = (ProfileFragment)this.target;
                ((ExtendedActivity)profileFragment.settingFragment.getActivity()).dismissProgressDialog(false);
                // An unfilled response object is applied instead of server features, so the
                // settings page still receives a response, just with no fields read from the
                // server.
                LanberelSettingFragment.applySystemFeatures(profileFragment.settingFragment, new system_feature_response());
            }
            else if (type == 7) {
                final SettingsFragment settingsFragment = (SettingsFragment)this.target;
                // Shows the connection-error string before dismissing the progress dialog; both
                // run on the main thread because of the re-post above.
                UiHelper.showMessage(settingsFragment.getActivity(), R.string.alert_connectionerror);
                ((ExtendedActivity)settingsFragment.getActivity()).dismissProgressDialog(false);
            }
        }
    }
    
    @Override
    public void onResponse(final Call call, final Response httpResponse) throws IOException {
        switch (this.type) {
            // Covers every type without its own case. Any failure, including a non-2xx status, is
            // printed and dropped, and only a code of "11000" has an effect.
            default: {
                try {
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    // Reading the body as a string consumes it, and a missing "code" key throws
                    // JSONException into the catch.
                    final JSONObject jsonObject = new JSONObject(httpResponse.body().string());
                    if (jsonObject.getString("code").equals("11000")) {
                        // target is cast only once the code matches, so other codes never touch
                        // it.
                        final Activity beforeLoginMainActivity = (BeforeLoginMainActivity)this.target;
                        final String message = jsonObject.getString("msg");
                        final String targetUrl = jsonObject.getString("target_url");
                        // Built here but shown through runOnUiThread below; setCancelable(false)
                        // stops the back key and outside touches from closing it, leaving the OK
                        // button as the way out.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(beforeLoginMainActivity, android.R.style.Theme_Holo_Dialog);
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        // The button's listener gets the activity and the server's target_url,
                        // with action code 9.
                        builder.setPositiveButton(R.string.alert_ok_title, new MultiActionClickListener(beforeLoginMainActivity, targetUrl, 9));
                        beforeLoginMainActivity.runOnUiThread(new DialogShowTask(builder, 3));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 10: {
                this.onHistoryResponse(call, httpResponse);
                return;
            }
            // Builds the intraday series over the fixed slot table: times gets one label per slot,
            // while prices and quoteTask.items only get entries while data points remain.
            case 9: {
                final QuoteTask quoteTask = (QuoteTask)this.target;
                final ArrayList<String> times = new ArrayList<String>();
                final ArrayList<Double> prices = new ArrayList<Double>();
                // Running range of closes, where minPrice starts as a high sentinel and maxPrice
                // at zero, so a reply with no points leaves minPrice above maxPrice, which is
                // handled after the loop.
                double minPrice = 999999.0;
                double maxPrice = 0.0;
                try {
                    final JSONArray jsonArray = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8")).getJSONArray("ohlc");
                    int pointIndex = 0;
                    // One entry per fixed time slot; a data point is consumed when its "m" time matches the slot.
                    for (int i = 0; i < 330; ++i) {
                        final String timeSlot = ChartFragment.timeSlots[i];
                        times.add(timeSlot);
                        // After the last point is consumed, later slots still get a time label but
                        // no price, so times can be longer than prices: 100 points matching the
                        // first 100 slots leave 330 times and 100 prices.
                        if (pointIndex < jsonArray.length()) {
                            // The range is updated on every visit, including repeat visits to a
                            // point that has not matched yet, which changes nothing since it is
                            // the same close.
                            final double close = jsonArray.getJSONObject(pointIndex).getDouble("c");
                            if (close > maxPrice) {
                                maxPrice = close;
                            }
                            if (close < minPrice) {
                                minPrice = close;
                            }
                            final String pointTime = jsonArray.getJSONObject(pointIndex).getString("m");
                            // A fresh QuoteItem replaces currentQuote on each slot that has data,
                            // so every element added to items is a separate object.
                            quoteTask.fragment.currentQuote = new QuoteItem();
                            final boolean matches = timeSlot.equals(pointTime);
                            final ChartFragment chartFragment = quoteTask.fragment;
                            if (matches) {
                                prices.add(jsonArray.getJSONObject(pointIndex).getDouble("c"));
                                // Prices are stored as thousandths truncated to long: a close of
                                // 12.5 becomes 12500.
                                chartFragment.currentQuote.setNewPrice((long)(jsonArray.getJSONObject(pointIndex).getDouble("c") * 1000.0));
                                chartFragment.currentQuote.setTotal((long)jsonArray.getJSONObject(pointIndex).getDouble("to"));
                                quoteTask.items.add(chartFragment.currentQuote);
                                ++pointIndex;
                            }
                            else {
                                // No point for this slot, so it takes the next unconsumed point's
                                // close with a zero total and pointIndex stays put. If the first
                                // point's "m" equals the second slot label, slot 0 gets that close
                                // with total 0, slot 1 gets it again with its "to" value, and
                                // pointIndex then moves to 1.
                                prices.add(close);
                                chartFragment.currentQuote.setNewPrice((long)(close * 1000.0));
                                chartFragment.currentQuote.setTotal(0L);
                                quoteTask.items.add(chartFragment.currentQuote);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // With no points, minPrice is still 999999.0, above maxPrice 0.0, so the chart's
                // minimum becomes 0.0 rather than the sentinel.
                final double chartMinPrice = (minPrice > maxPrice) ? 0.0 : minPrice;
                // Runs even after a parse error, so the charts receive whatever slots were filled
                // before the exception.
                quoteTask.fragment.volumeChart.setPriceVolItems(quoteTask.items);
                final ChartFragment chartFragment = quoteTask.fragment;
                chartFragment.volumeChart.refresh();
                chartFragment.priceChart.setMinPrice(chartMinPrice);
                chartFragment.priceChart.setMaxPrice(maxPrice);
                chartFragment.priceChart.setTimeArray(times);
                chartFragment.priceChart.setPriceArray(prices);
                // Task 26 is posted to chartContainer only when the stock info view exists.
                if (chartFragment.stockInfoView != null) {
                    AppContext.post(new TaskRunnable(this, 26), chartFragment.chartContainer);
                }
                return;
            }
            // Fills the chart fragment's header from the first "p" entry's "d" object, then starts
            // the next download depending on the exchange.
            case 8: {
                String price;
                String primaryName;
                String secondaryName;
                String prevClose;
                int appLanguage;
                try {
                    // optString returns an empty string for an absent key, while a missing "p"
                    // array, first entry or "d" object ends in an exception that is printed before
                    // returning, with no field changed.
                    final JSONObject quoteFields = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8")).getJSONArray("p").optJSONObject(0).optJSONObject("d");
                    price = quoteFields.optString("1");
                    primaryName = quoteFields.optString("24");
                    secondaryName = quoteFields.optString("25");
                    prevClose = quoteFields.optString("66");
                    appLanguage = LanguageManager.INSTANCE.getCurrentAppLanguage();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                final ChartFragment chartFragment = (ChartFragment)this.target;
                try {
                    // Language code 1 picks field "24"; every other language takes field "25".
                    if (appLanguage == 1) {
                        chartFragment.stockName = primaryName;
                    }
                    else {
                        chartFragment.stockName = secondaryName;
                    }
                    chartFragment.stockInfoView.setPercentText(null);
                    float prevClosePrice = 0.0f;
                    float newPrice;
                    // If either parse fails, both end at 0: a bad price throws before prevClose is
                    // read, and a bad prevClose is caught after newPrice was set, which the catch
                    // then overwrites.
                    try {
                        newPrice = Float.parseFloat(price);
                        prevClosePrice = Float.parseFloat(prevClose);
                    }
                    catch (Throwable t) {
                        newPrice = 0.0f;
                    }
                    chartFragment.stockInfoView.setNewPrice(newPrice);
                    chartFragment.stockInfoView.setPrevClosePrice(prevClosePrice);
                    chartFragment.stockInfoView.setStockName(chartFragment.stockName);
                    chartFragment.stock.name = chartFragment.stockName;
                    CodeInfo codeInfo;
                    // equalsIgnoreCase matches "us" in any case. Non-US codes must be numeric,
                    // since Integer.parseInt throws otherwise and the outer catch then stops
                    // before the exchange is set or a task is started.
                    if (!chartFragment.exchange.equalsIgnoreCase("us")) {
                        codeInfo = new CodeInfo("8451", Integer.parseInt(chartFragment.productCode));
                    }
                    else {
                        codeInfo = new CodeInfo(chartFragment.productCode, 0);
                    }
                    chartFragment.stockInfoView.setCodeInfo(codeInfo);
                    chartFragment.stockInfoView.setExchange(chartFragment.exchange);
                    if (!chartFragment.exchange.equalsIgnoreCase("us")) {
                        // Non-US products load intraday quotes through QuoteTask and return; US
                        // products fall through to HistoryTask instead.
                        new QuoteTask(chartFragment, ChartFragment.buildQuoteUrl(chartFragment), chartFragment.productCode, chartFragment.exchange).execute(new String[0]);
                        return;
                    }
                    new HistoryTask(chartFragment, ChartFragment.buildHistoryUrl(chartFragment), chartFragment.productCode).execute(new String[0]);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 7: {
                if (((SettingsFragment)this.target).getActivity() == null) {
                    return;   // the screen has gone
                }
                try {
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    // Simple's Persister maps the XML body onto system_feature_response; a non-2xx
                    // status or malformed XML reaches the catch, which still dismisses the
                    // progress dialog.
                    final system_feature_response features = new Persister().read(system_feature_response.class, new ByteArrayInputStream(httpResponse.body().bytes()));
                    ((ExtendedActivity)((SettingsFragment)this.target).getActivity()).dismissProgressDialog(false);
                    // Only the literal "Y" while no client session is logged in runs task 24 on
                    // the current activity's UI thread; any other value, or a logged-in session,
                    // hides the manual IP and port view.
                    if ("Y".equals(features.EnableManualInputDomain) && !ClientSession.INSTANCE.isLoggedIn()) {
                        ExtendedApplication.currentActivity.runOnUiThread(new TaskRunnable(this, 24));
                    }
                    else {
                        final TextView ipAndPortView = (TextView)((SettingsFragment)this.target).getView().findViewById(R.id.manuInputIPandPortView);
                        // Posted to the view so the visibility change runs on its UI thread.
                        ipAndPortView.post(() -> ipAndPortView.setVisibility(View.GONE));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    ((ExtendedActivity)((SettingsFragment)this.target).getActivity()).dismissProgressDialog(false);
                }
                return;
            }
            // Same flow as type 7, but the activity belongs to the profile's settingFragment and
            // the parsed features are applied to that fragment.
            case 5: {
                final ResponseBody body = httpResponse.body();
                final ProfileFragment profileFragment = (ProfileFragment)this.target;
                if (profileFragment.settingFragment.getActivity() == null) {
                    return;   // the screen has gone
                }
                try {
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    final system_feature_response features = new Persister().read(system_feature_response.class, new ByteArrayInputStream(body.bytes()));
                    ((ExtendedActivity)profileFragment.settingFragment.getActivity()).dismissProgressDialog(false);
                    LanberelSettingFragment.applySystemFeatures(profileFragment.settingFragment, features);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    ((ExtendedActivity)profileFragment.settingFragment.getActivity()).dismissProgressDialog(false);
                }
                return;
            }
            case 4: {
                final RelatedInfoFragment relatedInfoFragment = (RelatedInfoFragment)this.target;
                // Cleared before parsing, so the flag is reset on every reply, including ones that
                // fail or return early.
                relatedInfoFragment.loading = false;
                try {
                    final JSONObject json = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                    // Old rows are dropped before the mode check, so an unknown mode or a missing
                    // field leaves the list empty without posting the refresh task.
                    relatedInfoFragment.items.clear();
                    final int mode = relatedInfoFragment.mode;
                    String related;
                    // Mode 3 reads field "204" and mode 4 field "205"; any other mode returns
                    // here.
                    if (mode == 3) {
                        related = RelatedInfoFragment.findValue(relatedInfoFragment, json, "204");
                    }
                    else {
                        if (mode != 4) {
                            return;
                        }
                        related = RelatedInfoFragment.findValue(relatedInfoFragment, json, "205");
                    }
                    // A null result skips the refresh, while a present but empty value still posts
                    // task 20, with no rows.
                    if (related != null) {
                        final ArrayList<String> calls = new ArrayList<String>();
                        final ArrayList<String> puts = new ArrayList<String>();
                        final String[] split = related.split(",");
                        // Entries are sorted by their 'c' or 'p' marker; the text before it is kept.
                        for (int i = 0; i < split.length; ++i) {
                            final String entry = split[i];
                            // 'c' is tested first, so an entry holding both letters counts as a
                            // call: "100c,200p,300c" gives calls 100 and 300 and puts 200.
                            if (entry.indexOf('c') != -1) {
                                calls.add(entry.substring(0, entry.indexOf('c')));
                            }
                            else if (entry.indexOf('p') != -1) {
                                puts.add(entry.substring(0, entry.indexOf('p')));
                            }
                        }
                        // Each row holds three calls and three puts side by side, padded with
                        // empty strings, and the row count is the larger list's size divided by
                        // three, rounded up. With five calls and two puts, rows start at j = 0 and
                        // j = 3, and the second holds calls four and five with no puts.
                        for (int j = 0; j < calls.size() || j < puts.size(); j += 3) {
                            final String call1 = (j < calls.size()) ? calls.get(j) : "";
                            final String call2 = (j + 1 < calls.size()) ? calls.get(j + 1) : "";
                            final String call3 = (j + 2 < calls.size()) ? calls.get(j + 2) : "";
                            final String put1 = (j < puts.size()) ? puts.get(j) : "";
                            final String put2 = (j + 1 < puts.size()) ? puts.get(j + 1) : "";
                            final String put3 = (j + 2 < puts.size()) ? puts.get(j + 2) : "";
                            final CoInfoRelatedItem coInfoRelatedItem = new CoInfoRelatedItem(call1, call2, call3, put1, put2, put3);
                            relatedInfoFragment.items.add(coInfoRelatedItem);
                        }
                        // Task 20 is run on the activity's UI thread once items has been rebuilt.
                        relatedInfoFragment.getActivity().runOnUiThread(new TaskRunnable(this, 20));
                        return;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // A non-2xx status is thrown out of onResponse before any parsing, so no
            // AccountRunnable is posted for it.
            case 3: {
                if (!httpResponse.isSuccessful()) {
                    final StringBuilder message = new StringBuilder();
                    message.append("Unexpected code ").append(httpResponse);
                    throw new IOException(message.toString());
                }
                try {
                    final JSONObject json = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                    // The shared AccountManager.current token picks the parser: without one, parse
                    // is used and the runnable gets code 2; with one, parseWithSession is used and
                    // code 1.
                    final String sessionToken = AccountManager.current.sessionToken;
                    if (sessionToken == null) {
                        if (((AccountStatus)this.target).parse(json)) {
                            final AccountStatus accountStatus = (AccountStatus)this.target;
                            String status;
                            // Status "S" for code -9999 or any positive code and "D" otherwise:
                            // code 5 gives "S", code 0 or -1 gives "D".
                            if (accountStatus.code == -9999 || accountStatus.code > 0) {
                                status = "S";
                            }
                            else {
                                status = "D";
                            }
                            // Nothing is posted when parsing returns false or no listener is set.
                            if (accountStatus.listener != null) {
                                ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, status, 2), 0L);
                            }
                        }
                    }
                    else if (((AccountStatus)this.target).parseWithSession(json)) {
                        final AccountStatus accountStatus = (AccountStatus)this.target;
                        String status;
                        if (accountStatus.code == -9999 || accountStatus.code > 0) {
                            status = "S";
                        }
                        else {
                            status = "D";
                        }
                        if (accountStatus.listener != null) {
                            ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, status, 1), 0L);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // Unlike the success path, this post of code 3 does not check for a listener.
                    ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, 3), 0L);
                }
                return;
            }
            // A non-2xx status reports error 0 and returns without reading the body.
            case 2: {
                final boolean successful = httpResponse.isSuccessful();
                final AccountManager accountManager = (AccountManager)this.target;
                if (!successful) {
                    accountManager.reportError(0);
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                    // A missing "error" key throws and is reported as error 0 by the catch.
                    final int error = json.getInt("error");
                    if (error == 0) {
                        // The session, the "service list" array and each entry's "expiry" and
                        // "type" are all required; any missing one throws before the session is
                        // stored.
                        final String session = json.getString("session");
                        final JSONArray services = json.getJSONArray("service list");
                        String expiry = "";
                        int serviceType = 1;
                        // There are two scans. The first stops at the first type 2 entry. The
                        // second always restarts from the front and stops at the first type 0
                        // entry, so a type 0 entry wins. Without one, serviceType and the expiry
                        // come from the last entry. For example, types [2, 1] end with
                        // serviceType = 1 and no login string.
                        for (int i = 0; i < services.length(); ++i) {
                            final JSONObject service = services.getJSONObject(i);
                            expiry = service.getString("expiry");
                            serviceType = service.getInt("type");
                            if (serviceType == 2) {
                                break;
                            }
                        }
                        for (int i = 0; i < services.length(); ++i) {
                            final JSONObject service = services.getJSONObject(i);
                            expiry = service.getString("expiry");
                            serviceType = service.getInt("type");
                            if (serviceType == 0) {
                                break;
                            }
                        }
                        // serviceType stays 1 for an empty list, so no login string is set. Type 0
                        // builds an "R" string and type 2 an "S" string; both carry md_login and
                        // the expiry.
                        if (serviceType != 1) {
                            String loginString = null;
                            if (serviceType == 0) {
                                loginString = "HKEX|R|5|" + accountManager.loginInfo.md_login + "|" + expiry;
                            }
                            else if (serviceType == 2) {
                                loginString = "HKEX|S|5|" + accountManager.loginInfo.md_login + "|" + expiry;
                            }
                            if (loginString != null) {
                                ClientSession.INSTANCE.setLoginString(loginString);
                            }
                        }
                        // The session is recorded and state is set to logged in even when no login string
                        // was built.
                        accountManager.sessions.add(session);
                        accountManager.state = AccountManager.STATE_LOGGED_IN;
                        return;
                    }
                    // Error codes 1 to 3 are passed through unchanged; every other non-zero code,
                    // negative ones included, becomes 0.
                    if (error >= 1 && error <= 3) {
                        accountManager.reportError(error);
                    }
                    else {
                        accountManager.reportError(0);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    accountManager.reportError(0);
                }
                return;
            }
            case 28: {
                this.onChartQuoteResponse(call, httpResponse);
                return;
            }
            case 24: {
                // A non-2xx status is thrown out of onResponse, while a body that is not JSON is
                // printed and dropped.
                if (!httpResponse.isSuccessful()) {
                    final StringBuilder message = new StringBuilder();
                    message.append("Unexpected code ").append(httpResponse);
                    throw new IOException(message.toString());
                }
                JSONObject json;
                try {
                    json = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                try {
                    // "c" holds a JSON document encoded as a string, so it is parsed a second time
                    // before the watchlist update.
                    final JSONObject watchlistJson = new JSONObject(json.getString("c"));
                    WatchlistManager.instance.update(watchlistJson);
                }
                catch (Throwable t2) {
                    // a missing or malformed "c" payload is ignored
                }
                return;
            }
        }
    }
    
    /**
     * Each "hist" entry is appended to historyItems, which is cleared here only if the reply fails
     * to parse. Prices are scaled by priceScale and truncated to int: 12.5 with a scale of 100
     * gives 1250.
     */
    private final void onHistoryResponse(final Call call, final Response httpResponse) {
        // The history task's own fields hold the parsed array and the item being built, so both
        // are overwritten on each call.
        final HistoryTask historyTask = (HistoryTask)this.target;
        try {
            historyTask.history = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8")).getJSONArray("hist");
            int i = 0;
            while (true) {
                final int length = historyTask.history.length();
                final ChartFragment chartFragment = historyTask.fragment;
                if (i < length) {
                    (historyTask.item = new HistoryItem()).setDate(historyTask.history.getJSONObject(i).getInt("d"));
                    historyTask.item.setOpenPrice((int)(historyTask.history.getJSONObject(i).getDouble("o") * chartFragment.priceScale));
                    historyTask.item.setClosePrice((int)(historyTask.history.getJSONObject(i).getDouble("c") * chartFragment.priceScale));
                    historyTask.item.setMaxPrice((int)(historyTask.history.getJSONObject(i).getDouble("h") * chartFragment.priceScale));
                    historyTask.item.setMinPrice((int)(historyTask.history.getJSONObject(i).getDouble("l") * chartFragment.priceScale));
                    // The total is truncated to long without scaling: 1234.9 gives 1234.
                    historyTask.item.setTotal((long)historyTask.history.getJSONObject(i).getDouble("to"));
                    chartFragment.historyItems.add(historyTask.item);
                    ++i;
                    continue;
                }
                // The refresh is posted and the dialog dismissed only after every entry is read.
                // On an exception the entries read so far are dropped and the dialog dismissed.
                AppContext.post(new TaskRunnable(chartFragment, 25), chartFragment.chartContainer);
                ((ExtendedActivity)chartFragment.getActivity()).dismissProgressDialog(false);
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            historyTask.fragment.historyItems.clear();
            // instanceof is false for a null activity or any other class, so the dismissal is
            // skipped in those cases.
            if (historyTask.fragment.getActivity() instanceof ExtendedActivity) {
                ((ExtendedActivity)historyTask.fragment.getActivity()).dismissProgressDialog(false);
            }
        }
    }
    
    /**
     * Same parsing as the type 8 branch but for LanberelChartActivity: it picks the name
     * differently, trims comma-separated prefixes, and hands exchange and product to the chart
     * fragment before posting action 3 to chartContainer.
     */
    private final void onChartQuoteResponse(final Call call, final Response httpResponse) {
        String price;
        String primaryName;
        String secondaryName;
        String prevClose;
        int appLanguage;
        try {
            final JSONObject jsonObject = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8")).getJSONArray("p").optJSONObject(0).optJSONObject("d");
            price = jsonObject.optString("1");
            primaryName = jsonObject.optString("24");
            secondaryName = jsonObject.optString("25");
            prevClose = jsonObject.optString("66");
            appLanguage = LanguageManager.INSTANCE.getCurrentAppLanguage();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        final LanberelChartActivity chartActivity = (LanberelChartActivity)this.target;
        try {
            // Field "25" is used only for a non-US exchange when the language is not 1; US stocks
            // always take field "24".
            if (appLanguage != 1 && !chartActivity.exchange.equalsIgnoreCase("us")) {
                chartActivity.stockName = secondaryName;
            }
            else {
                chartActivity.stockName = primaryName;
            }
            // Two passes each drop the text up to and including the first comma, so at most two
            // prefixes go: "A,B,C" becomes "C" and "A,B,C,D" becomes "C,D".
            if (chartActivity.stockName.contains(",")) {
                final String name = chartActivity.stockName;
                chartActivity.stockName = name.substring(name.indexOf(",") + 1);
            }
            if (chartActivity.stockName.contains(",")) {
                final String name = chartActivity.stockName;
                chartActivity.stockName = name.substring(name.indexOf(",") + 1);
            }
            // As in the type 8 branch, a failure in either parse leaves both prices at 0.
            float prevClosePrice = 0.0f;
            float newPrice;
            try {
                newPrice = Float.parseFloat(price);
                prevClosePrice = Float.parseFloat(prevClose);
            }
            catch (Throwable t) {
                newPrice = 0.0f;
            }
            chartActivity.stockInfoView.setPercentText(null);
            chartActivity.stockInfoView.setNewPrice(newPrice);
            chartActivity.stockInfoView.setPrevClosePrice(prevClosePrice);
            chartActivity.stockInfoView.setStockName(chartActivity.stockName);
            // A non-numeric non-US product code throws into the outer catch after the name and
            // prices are already on the view, so action 3 is not posted.
            final CodeInfo codeInfo = chartActivity.exchange.equalsIgnoreCase("us") ? new CodeInfo(chartActivity.productCode, 0) : new CodeInfo("8451", Integer.parseInt(chartActivity.productCode));
            chartActivity.stockInfoView.setCodeInfo(codeInfo);
            chartActivity.stockInfoView.setExchange(chartActivity.exchange);
            chartActivity.chartFragment.setExchange(chartActivity.exchange);
            chartActivity.chartFragment.setProduct(chartActivity.productCode);
            // Posted only after the chart fragment has received the exchange and product.
            AppContext.post(new ActionRunnable(this, 3), chartActivity.chartContainer);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * webView must be an ObservableWebView. The end is flagged only on an exact match: a range of
     * 2000 with height 800 and scrollY 1200 sets it, while scrollY 1199 does nothing. The flag is
     * never set back to false here.
     */
    public void checkScrollEnd(final WebView webView, final int scrollY) {
        final int scrollRange = ((ObservableWebView)webView).computeVerticalScrollRange();
        final int measuredHeight = webView.getMeasuredHeight();
        if (scrollRange == measuredHeight + scrollY) {
            ((ScrollEndHandler)this.target).setReachedEnd(true);
        }
    }

    // Type 26: the sensor's answers to a fingerprint authentication, counted by the identifier.
    @Override
    public void onAuthenticationSucceeded() {
        ((FingerprintIdentifier)this.target).onSucceed();
    }

    /**
     * Called for a fingerprint that was read but not recognised; forwarded as a non-match.
     */
    @Override
    public void onAuthenticationFailed() {
        ((FingerprintIdentifier)this.target).onNotMatch();
    }

    /**
     * Lockout and permanent lockout both pass true, every other error code passes false, and the
     * message text is not used.
     */
    @Override
    public void onAuthenticationError(final int errorCode, final CharSequence message) {
        ((FingerprintIdentifier)this.target).onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
    }
}
