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
    public final int type;
    public Object target;
    
    /**
     * target stays null until a caller assigns it.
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
        // Types without a branch here ignore the failure.
        final int type = this.type;
        // the settings pages' failures reach their screen on the main thread, if it is still there
        if ((type == 5 || type == 7) && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onFailure(call, ex));
            return;
        }
        if (type == 7 && ((SettingsFragment)this.target).getActivity() == null
                || type == 5 && ((ProfileFragment)this.target).settingFragment.getActivity() == null) {
            return;   // the screen has gone
        }
        if (type == 2) {
            ((AccountManager)this.target).reportError(0);
        }
        else if (type == 3) {
            // Handling is routed through ExtendedApplication.postDelayed with zero delay rather
            // than done inline.
            ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, 0), 0L);
        }
        else {
            if (type == 4) {
                ((RelatedInfoFragment)this.target).loading = false;
                return;
            }
            if (type == 5) {
                ex.getMessage();
                final ProfileFragment profileFragment = (ProfileFragment)this.target;
                ((ExtendedActivity)profileFragment.settingFragment.getActivity()).dismissProgressDialog(false);
                // An empty system_feature_response applies default features after a failed
                // request. The parse-failure path in onResponse for this type only dismisses the
                // dialog.
                LanberelSettingFragment.applySystemFeatures(profileFragment.settingFragment, new system_feature_response());
            }
            else if (type == 7) {
                final SettingsFragment settingsFragment = (SettingsFragment)this.target;
                UiHelper.showMessage(settingsFragment.getActivity(), R.string.alert_connectionerror);
                ((ExtendedActivity)settingsFragment.getActivity()).dismissProgressDialog(false);
            }
        }
    }
    
    @Override
    public void onResponse(final Call call, final Response httpResponse) throws IOException {
        switch (this.type) {
            // In this branch, unsuccessful responses and parse errors are thrown and caught inside
            // the try, so they are only logged. Only code "11000" shows a dialog. The dialog
            // cannot be cancelled and its button receives target_url.
            default: {
                try {
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    final JSONObject jsonObject = new JSONObject(httpResponse.body().string());
                    if (jsonObject.getString("code").equals("11000")) {
                        final Activity beforeLoginMainActivity = (BeforeLoginMainActivity)this.target;
                        final String string = jsonObject.getString("msg");
                        final String string2 = jsonObject.getString("target_url");
                        final AlertDialog.Builder alertDialog$Builder = new AlertDialog.Builder(beforeLoginMainActivity, android.R.style.Theme_Holo_Dialog);
                        alertDialog$Builder.setMessage(string);
                        alertDialog$Builder.setCancelable(false);
                        alertDialog$Builder.setPositiveButton(R.string.alert_ok_title, new MultiActionClickListener(beforeLoginMainActivity, string2, 9));
                        // The builder is prepared on the calling thread, and the dialog is shown
                        // on the UI thread.
                        beforeLoginMainActivity.runOnUiThread(new DialogShowTask(alertDialog$Builder, 3));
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
            case 9: {
                final QuoteTask quoteTask = (QuoteTask)this.target;
                httpResponse.isSuccessful();
                final ArrayList<String> times = new ArrayList<String>();
                final ArrayList<Double> prices = new ArrayList<Double>();
                // min starts high and max starts at zero, so the first close replaces both. If no
                // point is read, min stays above max and is reported as 0 below.
                double minPrice = 999999.0;
                double maxPrice = 0.0;
                try {
                    final JSONArray jsonArray = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8")).getJSONArray("ohlc");
                    int n3 = 0;
                    // One entry per fixed time slot; a data point is consumed when its "m" time matches the slot.
                    for (int i = 0; i < 330; ++i) {
                        final String s = ChartFragment.timeSlots[i];
                        times.add(s);
                        // Slots past the end of the data add a time label but no price, so times
                        // can end up longer than prices.
                        if (n3 < jsonArray.length()) {
                            final double double1 = jsonArray.getJSONObject(n3).getDouble("c");
                            final double double2 = jsonArray.getJSONObject(n3).getDouble("c");
                            final double double3 = jsonArray.getJSONObject(n3).getDouble("c");
                            if (double2 > maxPrice) {
                                maxPrice = double2;
                            }
                            if (double3 < minPrice) {
                                minPrice = double3;
                            }
                            final String string3 = jsonArray.getJSONObject(n3).getString("m");
                            quoteTask.fragment.currentQuote = new QuoteItem();
                            final boolean matches = s.equals(string3);
                            final ChartFragment chartFragment = quoteTask.fragment;
                            if (matches) {
                                prices.add(jsonArray.getJSONObject(n3).getDouble("c"));
                                // Prices are kept as thousandths truncated to long: 12.5 becomes
                                // 12500.
                                chartFragment.currentQuote.setNewPrice((long)(jsonArray.getJSONObject(n3).getDouble("c") * 1000.0));
                                chartFragment.currentQuote.setTotal((long)jsonArray.getJSONObject(n3).getDouble("to"));
                                quoteTask.items.add(chartFragment.currentQuote);
                                jsonArray.getJSONObject(n3).getDouble("c");
                                ++n3;
                            }
                            else {
                                prices.add(double1);
                                chartFragment.currentQuote.setNewPrice((long)(double1 * 1000.0));
                                chartFragment.currentQuote.setTotal(0L);
                                quoteTask.items.add(chartFragment.currentQuote);
                            }
                        }
                    }
                    quoteTask.items.size();
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                final double n5 = (minPrice > maxPrice) ? 0.0 : minPrice;
                quoteTask.fragment.volumeChart.setPriceVolItems(quoteTask.items);
                final ChartFragment chartFragment = quoteTask.fragment;
                chartFragment.volumeChart.refresh();
                chartFragment.priceChart.setMinPrice(n5);
                chartFragment.priceChart.setMaxPrice(maxPrice);
                chartFragment.priceChart.setTimeArray(times);
                chartFragment.priceChart.setPriceArray(prices);
                if (chartFragment.stockInfoView != null) {
                    AppContext.post(new TaskRunnable(this, 26), chartFragment.chartContainer);
                }
                return;
            }
            case 8: {
                httpResponse.isSuccessful();
                String price;
                String primaryName;
                String secondaryName;
                String prevClose;
                int currentAppLangauge;
                try {
                    final JSONObject optJSONObject = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8")).getJSONArray("p").optJSONObject(0).optJSONObject("d");
                    price = optJSONObject.optString("1");
                    primaryName = optJSONObject.optString("24");
                    secondaryName = optJSONObject.optString("25");
                    prevClose = optJSONObject.optString("66");
                    currentAppLangauge = LanguageManager.INSTANCE.getCurrentAppLanguage();
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                    return;
                }
                final ChartFragment chartFragment = (ChartFragment)this.target;
                try {
                    // Language 1 shows primaryName; any other language shows secondaryName.
                    if (currentAppLangauge == 1) {
                        chartFragment.stockName = primaryName;
                    }
                    else {
                        chartFragment.stockName = secondaryName;
                    }
                    chartFragment.stockInfoView.setPercentText(null);
                    float float1 = 0.0f;
                    float parseFloat;
                    // If either string fails to parse, both values end up 0, because the catch
                    // also resets the price.
                    try {
                        parseFloat = Float.parseFloat(price);
                        float1 = Float.parseFloat(prevClose);
                    }
                    catch (Throwable t) {
                        parseFloat = 0.0f;
                    }
                    chartFragment.stockInfoView.setNewPrice(parseFloat);
                    chartFragment.stockInfoView.setPrevClosePrice(float1);
                    chartFragment.stockInfoView.setStockName(chartFragment.stockName);
                    chartFragment.stock.name = chartFragment.stockName;
                    CodeInfo codeInfo;
                    // The exchange is compared case-insensitively. Non-"us" product codes must be
                    // numeric; otherwise Integer.parseInt throws, the outer catch logs it, and no
                    // follow-up task starts.
                    if (!chartFragment.exchange.equalsIgnoreCase("us")) {
                        codeInfo = new CodeInfo("8451", Integer.parseInt(chartFragment.productCode));
                    }
                    else {
                        codeInfo = new CodeInfo(chartFragment.productCode, 0);
                    }
                    chartFragment.stockInfoView.setCodeInfo(codeInfo);
                    chartFragment.stockInfoView.setExchange(chartFragment.exchange);
                    // Non-us exchanges load intraday quotes; "us" loads history instead.
                    if (!chartFragment.exchange.equalsIgnoreCase("us")) {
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
                    final system_feature_response system_feature_response = new Persister().read(system_feature_response.class, new ByteArrayInputStream(httpResponse.body().bytes()));
                    ((ExtendedActivity)((SettingsFragment)this.target).getActivity()).dismissProgressDialog(false);
                    // The manual input view stays visible only when the flag is "Y" and no trade
                    // session is logged in. Otherwise it is set to View.GONE.
                    if ("Y".equals(system_feature_response.EnableManualInputDomain) && !ClientSession.INSTANCE.isLoggedIn()) {
                        ExtendedApplication.currentActivity.runOnUiThread(new TaskRunnable(this, 24));
                    }
                    else {
                        final TextView ipAndPortView = (TextView)((SettingsFragment)this.target).getView().findViewById(R.id.manuInputIPandPortView);
                        ipAndPortView.post(() -> ipAndPortView.setVisibility(8));
                    }
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                    ((ExtendedActivity)((SettingsFragment)this.target).getActivity()).dismissProgressDialog(false);
                }
                return;
            }
            case 5: {
                final ResponseBody body = httpResponse.body();
                final ProfileFragment target = (ProfileFragment)this.target;
                if (target.settingFragment.getActivity() == null) {
                    return;   // the screen has gone
                }
                try {
                    body.toString();
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    // On failure the dialog is dismissed but no features are applied, unlike
                    // onFailure for this type.
                    final system_feature_response p3 = new Persister().read(system_feature_response.class, new ByteArrayInputStream(body.bytes()));
                    ((ExtendedActivity)target.settingFragment.getActivity()).dismissProgressDialog(false);
                    LanberelSettingFragment.applySystemFeatures(target.settingFragment, p3);
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    ((ExtendedActivity)target.settingFragment.getActivity()).dismissProgressDialog(false);
                }
                return;
            }
            case 4: {
                final RelatedInfoFragment relatedInfoFragment = (RelatedInfoFragment)this.target;
                // loading is cleared before parsing, so a failed parse does not leave it set.
                relatedInfoFragment.loading = false;
                httpResponse.isSuccessful();
                try {
                    final JSONObject jsonObject2 = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                    // items is cleared before the mode check. A mode other than 3 or 4, or a
                    // missing value, returns with the list empty and no refresh posted.
                    relatedInfoFragment.items.clear();
                    final int mode = relatedInfoFragment.mode;
                    String f;
                    if (mode == 3) {
                        f = RelatedInfoFragment.findValue(relatedInfoFragment, jsonObject2, "204");
                    }
                    else {
                        if (mode != 4) {
                            return;
                        }
                        f = RelatedInfoFragment.findValue(relatedInfoFragment, jsonObject2, "205");
                    }
                    if (f != null) {
                        final ArrayList<String> list2 = new ArrayList<String>();
                        final ArrayList<String> list3 = new ArrayList<String>();
                        final String[] split = f.split(",");
                        // Entries are sorted by their 'c' (99) or 'p' (112) marker; the text before it is kept.
                        for (int i = 0; i < split.length; ++i) {
                            final String s9 = split[i];
                            if (s9.indexOf(99) != -1) {
                                list2.add(s9.substring(0, s9.indexOf(99)));
                            }
                            else if (s9.indexOf(112) != -1) {
                                list3.add(s9.substring(0, s9.indexOf(112)));
                            }
                        }
                        list2.size();
                        list3.size();
                        // Each row takes three entries from each list, and missing slots are
                        // padded with "". For example, 4 'c' and 2 'p' entries give two rows. The
                        // second row holds one 'c' entry and no 'p' entries.
                        for (int j = 0; j < list2.size() || j < list3.size(); j += 3) {
                            final String s11 = (j < list2.size()) ? list2.get(j) : "";
                            final String s12 = (j + 1 < list2.size()) ? list2.get(j + 1) : "";
                            final String s13 = (j + 2 < list2.size()) ? list2.get(j + 2) : "";
                            final String s15 = (j < list3.size()) ? list3.get(j) : "";
                            final String s16 = (j + 1 < list3.size()) ? list3.get(j + 1) : "";
                            final String s17 = (j + 2 < list3.size()) ? list3.get(j + 2) : "";
                            final CoInfoRelatedItem coInfoRelatedItem = new CoInfoRelatedItem(s11, s12, s13, s15, s16, s17);
                            relatedInfoFragment.items.add(coInfoRelatedItem);
                        }
                        relatedInfoFragment.items.size();
                        relatedInfoFragment.getActivity().runOnUiThread(new TaskRunnable(this, 20));
                        return;
                    }
                }
                catch (Exception ex5) {
                    ex5.printStackTrace();
                }
                return;
            }
            case 3: {
                // An unsuccessful response is thrown out of onResponse and nothing is posted to
                // the listener. Only exceptions inside the try post the error runnable.
                if (!httpResponse.isSuccessful()) {
                    final StringBuilder sb4 = new StringBuilder();
                    sb4.append("Unexpected code ").append(httpResponse);
                    throw new IOException(sb4.toString());
                }
                try {
                    final JSONObject jsonObject3 = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                    final String e = AccountManager.current.sessionToken;
                    // Without a session token the plain parse is used and the runnable gets tag 2.
                    // With a token, parseWithSession is used and the tag is 1.
                    if (e == null) {
                        if (((AccountStatus)this.target).parse(jsonObject3)) {
                            final AccountStatus accountStatus = (AccountStatus)this.target;
                            String str;
                            // Code -9999 or any positive code maps to "S"; every other code maps
                            // to "D".
                            if (accountStatus.code == -9999 || accountStatus.code > 0) {
                                str = "S";
                            }
                            else {
                                str = "D";
                            }
                            // When there is no listener, nothing is posted.
                            if (accountStatus.listener != null) {
                                ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, str, 2), 0L);
                            }
                        }
                    }
                    else if (((AccountStatus)this.target).parseWithSession(jsonObject3)) {
                        final AccountStatus accountStatus2 = (AccountStatus)this.target;
                        String str2;
                        if (accountStatus2.code == -9999 || accountStatus2.code > 0) {
                            str2 = "S";
                        }
                        else {
                            str2 = "D";
                        }
                        if (accountStatus2.listener != null) {
                            ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, str2, 1), 0L);
                        }
                    }
                }
                catch (Exception ex6) {
                    ex6.getMessage();
                    ex6.printStackTrace();
                    ExtendedApplication.appContext.postDelayed(new AccountRunnable(this, 3), 0L);
                }
                return;
            }
            case 2: {
                final boolean successful = httpResponse.isSuccessful();
                final AccountManager accountManager = (AccountManager)this.target;
                if (!successful) {
                    accountManager.reportError(0);
                    return;
                }
                try {
                    final JSONObject jsonObject4 = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                    // error 0 means success. Values 1 to 3 pass through to reportError. Any other
                    // value, or a parse failure, is reported as 0.
                    final int int1 = jsonObject4.getInt("error");
                    if (int1 == 0) {
                        final String string4 = jsonObject4.getString("session");
                        final JSONArray jsonArray3 = jsonObject4.getJSONArray("service list");
                        String string6 = "";
                        int n = 1;
                        // There are two scans. The first stops at the first type 2 entry. The
                        // second always restarts from the front and stops at the first type 0
                        // entry, so a type 0 entry wins. Without one, n and the expiry come from
                        // the last entry. For example, types [2, 1] end with n = 1 and no login
                        // string.
                        for (int i2 = 0; i2 < jsonArray3.length(); ++i2) {
                            final JSONObject jsonObject5 = jsonArray3.getJSONObject(i2);
                            string6 = jsonObject5.getString("expiry");
                            n = jsonObject5.getInt("type");
                            if (n == 2) {
                                break;
                            }
                        }
                        for (int i3 = 0; i3 < jsonArray3.length(); ++i3) {
                            final JSONObject jsonObject6 = jsonArray3.getJSONObject(i3);
                            string6 = jsonObject6.getString("expiry");
                            n = jsonObject6.getInt("type");
                            if (n == 0) {
                                break;
                            }
                        }
                        // n stays 1 for an empty list, so no login string is set. Type 0 builds an
                        // "R" string and type 2 an "S" string; both carry md_login and the expiry.
                        if (n != 1) {
                            String trunbleLoginStringForBond = null;
                            if (n == 0) {
                                trunbleLoginStringForBond = "HKEX|R|5|" + accountManager.loginInfo.md_login + "|" + string6;
                            }
                            else if (n == 2) {
                                trunbleLoginStringForBond = "HKEX|S|5|" + accountManager.loginInfo.md_login + "|" + string6;
                            }
                            if (trunbleLoginStringForBond != null) {
                                ClientSession.INSTANCE.setLoginString(trunbleLoginStringForBond);
                            }
                        }
                        // The session is recorded and state is set to logged in even when no login
                        // string was built.
                        accountManager.sessions.add(string4);
                        accountManager.state = AccountManager.STATE_LOGGED_IN;
                        return;
                    }
                    if (int1 >= 1 && int1 <= 3) {
                        accountManager.reportError(int1);
                    }
                    else {
                        accountManager.reportError(0);
                    }
                }
                catch (Exception ex7) {
                    ex7.printStackTrace();
                    accountManager.reportError(0);
                }
                return;
            }
            case 28: {
                this.onChartQuoteResponse(call, httpResponse);
                return;
            }
            case 24: {
                if (!httpResponse.isSuccessful()) {
                    final StringBuilder sb5 = new StringBuilder();
                    sb5.append("Unexpected code ").append(httpResponse);
                    throw new IOException(sb5.toString());
                }
                JSONObject jsonObject7;
                try {
                    jsonObject7 = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8"));
                }
                catch (Exception ex8) {
                    ex8.printStackTrace();
                    return;
                }
                try {
                    // "c" holds JSON encoded as a string, so it is parsed a second time.
                    final JSONObject jsonObject8 = new JSONObject(jsonObject7.getString("c"));
                    WatchlistManager.instance.update(jsonObject8);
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
        final HistoryTask historyTask = (HistoryTask)this.target;
        httpResponse.isSuccessful();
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
            if (historyTask.fragment.getActivity() instanceof ExtendedActivity) {
                ((ExtendedActivity)historyTask.fragment.getActivity()).dismissProgressDialog(false);
            }
        }
    }
    
    private final void onChartQuoteResponse(final Call call, final Response httpResponse) {
        httpResponse.isSuccessful();
        String price;
        String primaryName;
        String secondaryName;
        String prevClose;
        int currentAppLangauge;
        try {
            final JSONObject jsonObject = new JSONObject(new String(httpResponse.body().bytes(), "UTF-8")).getJSONArray("p").optJSONObject(0).optJSONObject("d");
            price = jsonObject.optString("1");
            primaryName = jsonObject.optString("24");
            secondaryName = jsonObject.optString("25");
            prevClose = jsonObject.optString("66");
            currentAppLangauge = LanguageManager.INSTANCE.getCurrentAppLanguage();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        final LanberelChartActivity chartActivity = (LanberelChartActivity)this.target;
        try {
            // "us" always shows primaryName; other exchanges show it only for language 1.
            if (currentAppLangauge != 1 && !chartActivity.exchange.equalsIgnoreCase("us")) {
                chartActivity.stockName = secondaryName;
            }
            else {
                chartActivity.stockName = primaryName;
            }
            // Up to two leading comma-separated parts are dropped: "A,B,C" becomes "C" and "A,B"
            // becomes "B".
            if (chartActivity.stockName.contains(",")) {
                final String name = chartActivity.stockName;
                chartActivity.stockName = name.substring(name.indexOf(",") + 1);
            }
            if (chartActivity.stockName.contains(",")) {
                final String name = chartActivity.stockName;
                chartActivity.stockName = name.substring(name.indexOf(",") + 1);
            }
            float float1 = 0.0f;
            float parseFloat;
            // As in the type 8 branch, a failed parse leaves both values at 0.
            try {
                parseFloat = Float.parseFloat(price);
                float1 = Float.parseFloat(prevClose);
            }
            catch (Throwable t) {
                parseFloat = 0.0f;
            }
            chartActivity.stockInfoView.setPercentText(null);
            chartActivity.stockInfoView.setNewPrice(parseFloat);
            chartActivity.stockInfoView.setPrevClosePrice(float1);
            chartActivity.stockInfoView.setStockName(chartActivity.stockName);
            // Non-us product codes must parse as int. A failure is caught below, and the chart
            // view is then not updated.
            final CodeInfo codeInfo = chartActivity.exchange.equalsIgnoreCase("us") ? new CodeInfo(chartActivity.productCode, 0) : new CodeInfo("8451", Integer.parseInt(chartActivity.productCode));
            chartActivity.stockInfoView.setCodeInfo(codeInfo);
            chartActivity.stockInfoView.setExchange(chartActivity.exchange);
            chartActivity.chartFragment.setExchange(chartActivity.exchange);
            chartActivity.chartFragment.setProduct(chartActivity.productCode);
            AppContext.post(new ActionRunnable(this, 3), chartActivity.chartContainer);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The comparison is exact: the end is flagged only when the range equals height plus i.
     * Nothing here resets the flag to false.
     */
    public void checkScrollEnd(final WebView webView, final int i) {
        final int computeVerticalScrollRange = ((ObservableWebView)webView).computeVerticalScrollRange();
        final int measuredHeight = webView.getMeasuredHeight();
        if (computeVerticalScrollRange == measuredHeight + i) {
            ((ScrollEndHandler)this.target).setReachedEnd(true);
        }
    }

    // Type 26: the sensor's answers to a fingerprint authentication, counted by the identifier.
    @Override
    public void onAuthenticationSucceeded() {
        ((FingerprintIdentifier)this.target).onSucceed();
    }

    @Override
    public void onAuthenticationFailed() {
        ((FingerprintIdentifier)this.target).onNotMatch();
    }

    @Override
    public void onAuthenticationError(final int errorCode, final CharSequence message) {
        ((FingerprintIdentifier)this.target).onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
    }
}
