/*
 * Runs one UI, account or quote-list action chosen by the integer kind given at construction,
 * casting target to whatever type that kind expects. A target of the wrong type for its kind
 * throws ClassCastException inside run. Kinds 15 and 17 call encryptPasswords and then post, 300
 * ms later, a new ActionRunnable of kind 14 or 16 that wraps this one; that runnable reaches the
 * activity through the nested target and sends a password-change request. The default branch
 * refreshes quote or A/H rows from PriceCache, and while autoRefresh is set it reposts itself as
 * kind 29 every 2000 ms.
 */
package app.dispatch;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;


import com.google.gson.Gson;

import app.auth.ui.DialogDismissListener;

import app.callbacks.MultiCallback;
import app.dialog.ActionClickListener;
import app.handlers.ActivityClickListener;
import app.auth.ui.HelpWebViewClient;
import handlers.HtmlRefreshClickListener;
import app.handlers.PasswordFormHolder;
import app.market.QuoteUpdater;

import app.text.StringFormatter;
import app.session.AppSession;
import detail.NewsDetailHolder;
import login.LoginSettings;
import format.NumberFormatter;
import video.DownloadTask;
import video.VideoRecordHolder;
import core.AppContext;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.activity.LanberelChartActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.Change2ndPasswordActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;
import hk.com.lanberel.ui.activity.firstLoginActivity;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;
import hk.com.lanberel.ui.activity.openAccount.NotificateActivtiy;
import hk.com.lanberel.ui.activity.secondOTPActivity;

import java.util.HashMap;

/** Runnable that performs one of several UI and quote actions, selected by {@code kind}. */
public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run. A value with no case label, such as the 29 the default branch
     * reposts with, runs the quote-list refresh.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on, and its expected type depends on kind. For example it
     * is a BeforeLoginMainActivity for 4 and a QuoteUpdater for the default branch. For 14 and 16
     * it is another ActionRunnable whose own target is the activity.
     */
    public final Object target;

    /**
     * The constructor takes target first and kind second, the reverse of the field order, and
     * callers such as the repost in the default branch rely on that order.
     */
    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        // Nothing follows the switch, so a return inside a case ends run exactly as its break
        // would.
        switch (this.kind) {
            case 0:
                ((Callback) target).invoke();
                break;
            case 3:
                // The target here is a MultiCallback whose own target is the chart activity. Any
                // Throwable from the load, including an unchecked one, finishes that activity.
                final LanberelChartActivity lanberelChartActivity = (LanberelChartActivity) ((MultiCallback) target).target;
                try {
                    lanberelChartActivity.chartLoader.load(lanberelChartActivity.chartCode, lanberelChartActivity.chartOptions);
                } catch (Throwable e) {
                    lanberelChartActivity.finish();
                }
                break;
            case 4:
                BeforeLoginMainActivity beforeLoginMainActivity = (BeforeLoginMainActivity) this.target;
                // The device query is appended to a base help URL picked by the web-service
                // locale. A locale other than eng, big5 or gb leaves helpUrl empty.
                String deviceQuery = "&app_id=" + beforeLoginMainActivity.getPackageName() + "&device_id=" + AppInfo.getUniqueId() + "&model=" + AppInfo.getDeviceModel();
                String helpUrl = "";
                if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                    StringBuilder sb = new StringBuilder();
                    helpUrl = StringFormatter.concat(sb, ExtendedApplication.helpUrlEng, deviceQuery);
                } else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                    StringBuilder sb = new StringBuilder();
                    helpUrl = StringFormatter.concat(sb, ExtendedApplication.helpUrlBig5, deviceQuery);
                } else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                    StringBuilder sb = new StringBuilder();
                    helpUrl = StringFormatter.concat(sb, ExtendedApplication.helpUrlGb, deviceQuery);
                }
                final Dialog dialog = new Dialog(beforeLoginMainActivity);
                // Android requires it to be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A non-cancelable dialog ignores the back key and outside touches, so the confirm
                // button's listener is its way to close.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.help_dialog);
                WindowManager.LayoutParams alertDialogWindowLp = new WindowManager.LayoutParams();
                // The layout params start as a copy of the dialog window's current attributes, so
                // only width and height differ when they are applied after show.
                alertDialogWindowLp.copyFrom(dialog.getWindow().getAttributes());
                // These params are applied only after show(), once the window exists.
                alertDialogWindowLp.width = WindowManager.LayoutParams.MATCH_PARENT;
                alertDialogWindowLp.height = WindowManager.LayoutParams.MATCH_PARENT;
                WebView webView = (WebView) dialog.findViewById(R.id.webView_dialog);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new HelpWebViewClient());
                Button confirmButton = (Button) dialog.findViewById(R.id.btn_dialog);
                confirmButton.setVisibility(View.VISIBLE);
                // All three status branches load the same URL. A session status other than 1, 2 or
                // 3 leaves the WebView blank, though the dialog is still shown.
                if (AppSession.getInstance().getStatus(beforeLoginMainActivity.getApplicationContext(), AppSession.statusKey) == 2) {
                    webView.loadUrl(helpUrl);
                } else if (AppSession.getInstance().getStatus(beforeLoginMainActivity.getApplicationContext(), AppSession.statusKey) == 3) {
                    webView.loadUrl(helpUrl);
                } else if (AppSession.getInstance().getStatus(beforeLoginMainActivity.getApplicationContext(), AppSession.statusKey) == 1) {
                    webView.loadUrl(helpUrl);
                }
                confirmButton.setOnClickListener(new DialogDismissListener(dialog, 3));
                dialog.show();
                dialog.getWindow().setAttributes(alertDialogWindowLp);
                break;
            case 5:
                CNMarketDetailActivity marketDetailActivity = (CNMarketDetailActivity) this.target;
                ChartView chartView = marketDetailActivity.chartView;
                String stockCode = marketDetailActivity.productCode;
                // The view's current pixel size is scaled down by a step factor before being sent
                // as the requested image size.
                int chartWidth = marketDetailActivity.chartView.getWidth();
                int chartHeight = marketDetailActivity.chartView.getHeight();
                // Request a smaller chart image for wider views
                if (chartWidth > 600) {
                    chartWidth /= 4;
                    chartHeight /= 4;
                } else if (chartWidth > 400) {
                    chartWidth /= 3;
                    chartHeight /= 3;
                } else if (chartWidth > 200) {
                    chartWidth /= 2;
                    chartHeight /= 2;
                }
                // A code of five characters or fewer is treated as Hong Kong (market "HK",
                // exchange "HKEX"). Longer codes get market "SH" and exchange "SHA" if they start
                // with '6', otherwise "SZA". For "600000" that gives "SH" and "SHA". The last
                // format argument is 1 when ClientSession.checkExchange returns true for that
                // exchange, else 0.
                chartView.loadChart(String.format(ExtendedApplication.chartUrlFormat, stockCode, stockCode.length() <= 5 ? "HK" : "SH", 0, Integer.valueOf(chartWidth), Integer.valueOf(chartHeight), Integer.valueOf(ClientSession.INSTANCE.checkExchange(stockCode.length() <= 5 ? "HKEX" : stockCode.charAt(0) == '6' ? "SHA" : "SZA") ? 1 : 0)));
                break;
            case 6:
                // The reset runs only when an auth response exists, but the activity is finished
                // either way.
                if (ClientSession.INSTANCE.getClientAuthResponse() != null) {
                    ClientSession.INSTANCE.getClientAuthResponse().resetOnPasswordChanged();
                }
                ((Change2ndPasswordActivity) this.target).finish();
                break;
            case 7:
                PasswordFormHolder passwordFormHolder = (PasswordFormHolder) this.target;
                String oldPassword = passwordFormHolder.activity.oldPassword;
                String newPassword = passwordFormHolder.activity.newPassword;
                // Builds a chg_pwd request from the activity's old and new password fields. If
                // validate returns false, nothing is sent and run simply ends.
                ApiRequest changeRequest = new ApiRequest();
                changeRequest.getRequestMessage().a_type = "chg_pwd";
                changeRequest.getRequestMessage().type = "INTERNET";
                changeRequest.getRequestMessage().client_acc_code = ClientSession.INSTANCE.getClientAccCode();
                changeRequest.getRequestMessage().old_pwd = oldPassword;
                changeRequest.getRequestMessage().new_pwd = newPassword;
                changeRequest.getRequestMessage().message_prompt = "Y";
                if (changeRequest.validate()) {
                    ClientSession.INSTANCE.sendRequest(changeRequest);
                    return;
                }
                break;
            case 8:
                NewResetPasswordActivity newResetPasswordActivity = (NewResetPasswordActivity) this.target;
                DialogFragment dialogFragment = newResetPasswordActivity.codeDialog;
                // The code dialog may never have been shown, so it is dismissed only if
                // present.
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                newResetPasswordActivity.finish();
                break;
            case 9:
                // Cases 9 and 10 each broadcast an intent carrying only an action string, with no
                // component or extras, so delivery depends only on receivers registered for that
                // action.
                Intent portfolioIntent = new Intent();
                portfolioIntent.setAction("fromQuoteToPortfolio");
                ((ActivityClickListener) this.target).context.sendBroadcast(portfolioIntent);
                break;
            case 10:
                Intent productIntent = new Intent();
                productIntent.setAction("fromQuoteToProduct");
                ((ActivityClickListener) this.target).context.sendBroadcast(productIntent);
                break;
            case 11:
                // Both in-memory maps are cleared first. The empty maps are then serialized with
                // Gson ("{}") and written under their preference keys, so the stored saved logins
                // and options are overwritten as well. Only after that is the reset activity
                // finished.
                ExtendedApplication.savedLogins.clear();
                ExtendedApplication.savedLoginOptions.clear();
                HashMap loginsMap = ExtendedApplication.savedLogins;
                PreferencesHelper preferencesHelper = PreferencesHelper.INSTANCE;
                SharedPreferences.Editor loginsEditor = preferencesHelper.getDefaultSharedPreferences().edit();
                String json = new Gson().toJson(loginsMap);
                loginsEditor.putString(SettingManager.savedLoginsKey, json).apply();
                loginsEditor.commit();
                HashMap optionsMap = ExtendedApplication.savedLoginOptions;
                SharedPreferences.Editor optionsEditor = preferencesHelper.getDefaultSharedPreferences().edit();
                String json2 = new Gson().toJson(optionsMap);
                optionsEditor.putString(SettingManager.savedLoginOptionsKey, json2).apply();
                optionsEditor.commit();
                ((ResetPasswordActivity) this.target).finish();
                break;
            case 12:
            case 13:
                // Kinds 12 and 13 do the same thing: rebuild the owner's HTML and load it into its
                // WebView. Any failure is swallowed, so the view simply keeps its previous
                // content.
                HtmlRefreshClickListener refreshClickListener = (HtmlRefreshClickListener) this.target;
                try {
                    String html = refreshClickListener.owner.buildHtml();
                    refreshClickListener.owner.webView.loadData(html, "text/html", "UTF-8");
                    return;
                } catch (Throwable unused) {
                    return;
                }
            case 14:
                ((firstLoginActivity) ((ActionRunnable) this.target).target).pendingAction = "chgPwd";
                String loginOldPassword = LoginSettings.getInstance().getOldPassword();
                String loginNewPassword = LoginSettings.getInstance().getNewPassword();
                ApiRequest loginRequest = new ApiRequest();
                loginRequest.getRequestMessage().a_type = "chg_pwd";
                loginRequest.getRequestMessage().type = "INTERNET";
                loginRequest.getRequestMessage().client_acc_code = ClientSession.INSTANCE.getClientAccCode();
                loginRequest.getRequestMessage().old_pwd = loginOldPassword;
                loginRequest.getRequestMessage().new_pwd = loginNewPassword;
                loginRequest.getRequestMessage().message_prompt = "Y";
                if (loginRequest.validate()) {
                    ClientSession.INSTANCE.sendRequest(loginRequest);
                    return;
                }
                break;
            case 15:
                // Encrypts using the session id, public key and random code held in LoginSettings
                // together with the confirmed new password. It then calls showLoading(false, ...)
                // on the activity and schedules kind 14, wrapping this runnable, 300 ms later.
                LoginSettings.getInstance().encryptPasswords(LoginSettings.getInstance().getE2ee_sid(), LoginSettings.getInstance().getPublic_key(), LoginSettings.getInstance().getRandom_code(), LoginSettings.getInstance().getConfirmNewPassword());
                ((firstLoginActivity) this.target).showLoading(false, new String[0]);
                AppContext.postDelayed(new ActionRunnable(this, 14), 300L);
                break;
            case 16:
                ((secondOTPActivity) ((ActionRunnable) this.target).target).pendingAction = "chgPwd";
                String otpOldPassword = LoginSettings.getInstance().getOldPassword();
                String otpNewPassword = LoginSettings.getInstance().getNewPassword();
                ApiRequest otpRequest = new ApiRequest();
                otpRequest.getRequestMessage().a_type = "chg_pwd";
                otpRequest.getRequestMessage().type = "INTERNET";
                otpRequest.getRequestMessage().client_acc_code = ClientSession.INSTANCE.getClientAccCode();
                otpRequest.getRequestMessage().old_pwd = otpOldPassword;
                otpRequest.getRequestMessage().new_pwd = otpNewPassword;
                otpRequest.getRequestMessage().message_prompt = "Y";
                if (otpRequest.validate()) {
                    ClientSession.INSTANCE.sendRequest(otpRequest);
                    return;
                }
                break;
            case 17:
                LoginSettings.getInstance().encryptPasswords(LoginSettings.getInstance().getE2ee_sid(), LoginSettings.getInstance().getPublic_key(), LoginSettings.getInstance().getRandom_code(), LoginSettings.getInstance().getConfirmNewPassword());
                ((secondOTPActivity) this.target).showLoading(false, new String[0]);
                AppContext.postDelayed(new ActionRunnable(this, 16), 300L);
                break;
            case 18:
                ((View) this.target).setNestedScrollingEnabled(true);
                break;
            case 21:
                ((NewsDetailActivity) ((NewsDetailHolder) this.target).activity).reloadData();
                break;
            case 22:
                VideoRecordHolder videoRecordHolder = (VideoRecordHolder) this.target;
                // The button text and the isRecording flag are updated before recorder.start is
                // called. If start throws, they already show the recording state.
                videoRecordHolder.activity.recordButton.setText(R.string.stop_record);
                videoRecordHolder.activity.isRecording = true;
                videoRecordHolder.activity.recorder.start();
                break;
            case 23:
                ActionClickListener actionClickListener = (ActionClickListener) this.target;
                // The token passed to the video activity is the listener's arg, cast to String.
                // The notification activity is finished right after the new activity is started.
                Intent intent = new Intent((NotificateActivtiy) actionClickListener.owner, Camera2VideoActivity.class);
                intent.putExtra("token", (String) actionClickListener.arg);
                ((NotificateActivtiy) actionClickListener.owner).startActivity(intent);
                ((NotificateActivtiy) actionClickListener.owner).showLoading(false);
                ((NotificateActivtiy) actionClickListener.owner).finish();
                break;
            case 24:
                DownloadTask downloadTask = (DownloadTask) this.target;
                // Rather than reusing the existing task, a fresh DownloadTask is built from the
                // same source and file with 1 as its third argument. It is executed with no
                // parameters.
                new DownloadTask(downloadTask.source, downloadTask.file, 1).execute(new String[0]);
                break;
            default:
                // Three refresh modes follow. With multi-exchange quotes, each quote is looked up
                // under its own exchange code. Otherwise an HK list looks every quote up under
                // HKEX, and an A/H list pairs two lookups per row. Any other list type updates
                // nothing. updatedCount counts rows that found cached prices.
                boolean multiExchange = ExtendedApplication.multiExchangeQuotes;



                int index;
                int updatedCount;
                QuoteUpdater listUpdater = (QuoteUpdater) this.target;

                if (multiExchange) {
                    updatedCount = 0;
                    for (index = 0; index < listUpdater.quotes.size(); ++index) {
                        final Quote quote = listUpdater.quotes.get(index);
                        // A quote with no cached price dictionary is left untouched and not
                        // counted.
                        final HashMap<Integer, String> quoteLite = PriceCache.getInstance().getPriceDict(quote.getStock().getExchangeCode(), quote.getStock().getCode());
                        if (quoteLite != null) {
                            QuoteUpdater.applyPriceDict(quote, quoteLite);
                            ++updatedCount;
                        }
                    }
                } else if (!listUpdater.isHkList()) {
                    if (listUpdater.isAhList()) {
                        updatedCount = 0;
                        for (index = 0; index < listUpdater.ahShares.size(); ++index) {
                            final AHStock ahStock = listUpdater.ahShares.get(index);
                            // Rows whose aNominal is exactly 0.0 are skipped and never counted
                            // here.
                            if (ahStock.aNominal == 0.0) {
                            } else {
                                final PriceCache priceCache = PriceCache.getInstance();
                                String aCode = ahStock.getaCode();

                                // The A-share exchange follows the same code-length and leading
                                // '6' rule used in case 5. The H share is always looked up under
                                // HKEX.
                                final HashMap<Integer, String> aSharePriceDict = priceCache.getPriceDict(aCode.length() <= 5 ? "HKEX" : aCode.charAt(0) == '6' ? "SHA" : "SZA", ahStock.getaCode());
                                final HashMap<Integer, String> hSharePriceDict = PriceCache.getInstance().getPriceDict("HKEX", ahStock.gethCode());
                                // A row is updated and counted only when both the A-share and the
                                // H-share dictionaries are cached.
                                if (aSharePriceDict == null || hSharePriceDict == null) {
                                } else {

                                    ahStock.setRateRMBToHKD(listUpdater.rmbToHkdRate);
                                    ahStock.updateQuoteFromPriceDictLiteWithHPrice(hSharePriceDict, aSharePriceDict);
                                    try {
                                        // The value at key 1 becomes the nominal price and the
                                        // value at key 3 the previous close. If a parse fails,
                                        // later fields keep their old values, fields already
                                        // assigned keep their new ones, and the row is still
                                        // counted.
                                        ahStock.hNominal = NumberFormatter.parseDouble(hSharePriceDict.get(1));
                                        ahStock.aNominal = NumberFormatter.parseDouble(aSharePriceDict.get(1));
                                        double hPrevClose = NumberFormatter.parseDouble(hSharePriceDict.get(3));
                                        double aPrevClose = NumberFormatter.parseDouble(aSharePriceDict.get(3));

                                        // Worked example: an H nominal of 11 against a previous
                                        // close of 10 gives a change of (11-10)/10*100 = 10%. A
                                        // previous close of 0 yields Infinity or NaN rather than
                                        // an exception, since these are doubles.
                                        ahStock.hChangePer = (ahStock.hNominal - hPrevClose) / hPrevClose * 100;
                                        ahStock.aChangePer = (ahStock.aNominal - aPrevClose) / aPrevClose * 100;
                                        // Worked example: an A nominal of 10 at a rate of 1.1 is
                                        // 11 HKD. An H nominal of 9.9 then gives a difference of
                                        // -1.1 and a premium of -1.1/11*100 = -10%.
                                        double compareToHKD = ahStock.aNominal * listUpdater.rmbToHkdRate;
                                        double difference = (ahStock.hNominal - compareToHKD);
                                        ahStock.premium = difference / compareToHKD * 100;
                                    } catch (Throwable t) {
                                    }
                                    ++updatedCount;
                                }
                            }
                        }
                    } else updatedCount = 0;
                } else {
                    updatedCount = 0;
                    for (index = 0; index < listUpdater.quotes.size(); ++index) {
                        final Quote quoteIn = listUpdater.quotes.get(index);
                        final HashMap<Integer, String> quoteLite = PriceCache.getInstance().getPriceDict("HKEX", quoteIn.getStock().getCode());
                        if (quoteLite != null) {
                            QuoteUpdater.applyPriceDict(quoteIn, quoteLite);
                            ++updatedCount;
                        }
                    }
                }

                // The list is redrawn only when at least one row received cached prices.
                if (updatedCount > 0) {
                    listUpdater.refreshList();
                }
                // Kind 29 has no case label, so the reposted runnable runs this default branch
                // again with the same updater. The 2000 ms cycle continues for as long as
                // autoRefresh is true when each pass ends.
                if (listUpdater.autoRefresh)
                    ExtendedApplication.appContext.postDelayed(new ActionRunnable(listUpdater, 29), 2000L);
        }

    }
}
