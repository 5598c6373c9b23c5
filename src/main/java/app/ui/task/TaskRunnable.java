/*
 * Runs one of several small UI or network actions, chosen by an integer kind, against a target
 * object given at construction. Each run casts the target to the type its kind expects, often
 * reaching a further object through a field of that target, and then updates views, reloads data
 * or performs a request. Any kind without its own case goes to the default branch, which clears
 * and dismisses a ChartInfoDialog. Callers must pair each kind with a target of the matching type,
 * because a mismatch throws ClassCastException only when run executes, not at construction.
 */
package app.ui.task;

import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchTextWatcher;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import app.auth.scan.ScanResultCallback;
import app.auth.ui.AccountListActivity;
import app.auth.ui.AccountRefreshListener;
import app.auth.ui.DialogClickListener;
import app.auth.ui.OtpRefreshClickListener;
import app.callbacks.MultiCallback;
import app.chart.core.ChartEnvironment;
import app.chart.dialog.ChartInfoDialog;
import app.chart.dialog.LoadingDialog;
import app.chart.info.ChartDataCallback;
import app.dialog.IndicatorCallback;
import app.dialog.SingleSelectDialog;
import app.session.AppSession;
import keys.KeyBuilder;

import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.fragment.ChartFragment;
import hk.com.lanberel.ui.fragment.ChartDownloadTask;
import hk.com.lanberel.ui.fragment.CnTradeInputFragment;
import hk.com.lanberel.ui.fragment.InvestClearMain;
import hk.com.lanberel.ui.fragment.CompactCodeOrderInputFragment;
import hk.com.lanberel.ui.fragment.ResendFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;
import hk.com.lanberel.ui.fragment.SettingsTouchListener;
import hk.com.lanberel.ui.view.BarcodeScanner;
import hk.com.lanberel.ui.view.FenshiView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * The class is final, so every action lives in the one switch below, and a new action needs a new
 * case number plus the matching cast.
 */
public final class TaskRunnable implements Runnable{

    /**
     * Selects the switch branch in run; the value is fixed at construction, so one instance always
     * repeats the same action.
     */
    public final int kind;
    /**
     * Held as Object and cast differently per kind, for example a ScanResultCallback for 14 or a
     * FenshiView for 17.
     */
    public final Object target;

    /**
     * Arguments come in the order target then kind, the reverse of the field order.
     */
    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every branch ends in return, so no case falls through into the next one.
     */
    public final void run()
    {
        // In Java the default label is taken only when no case matches, whatever its position, so
        // the cases listed after it are still reachable.
        switch (kind) {
        // Registers the scanned code with a server and reports the outcome through
        // scanner.showResult, using 0 for success and 1 for failure.
        case 14: {
        LanberelQRScannerView scanner = (LanberelQRScannerView) ((ScanResultCallback) target).scannerView;
        // Each query value is URI-encoded, so spaces or ampersands in account data cannot split
        // parameters. The uuid comes from a stored preference and device_id is the device model
        // string.
        String urlString = scanner.scheme + "://" + scanner.host + scanner.path + "?"
                + "site_id=" + Uri.encode(scanner.siteId) + "&"
                + "app_site_id=" + Uri.encode(AppSession.appSiteId) + "&"
                + "client_acc=" + Uri.encode(scanner.clientAccount) + "&"
                + "expiry_date=" + Uri.encode(scanner.expiryDate) + "&"
                + "uuid=" + Uri.encode(AppSession.getInstance().getStringPref(scanner.getContext(), AppSession.uuidKey)) + "&"
                + "device_id=" + Uri.encode(Build.MODEL) + "&"
                + "isGtsLiteUser=" + Uri.encode(scanner.isGtsLiteUser);
        HttpURLConnection connection;
        InputStream stream;
        BufferedReader reader;
        StringBuffer response;
        String resultMessage = "";
        URL url = null;
        connection = null;

        try {
        // Allows network work on the current thread under StrictMode; without it a thread policy
        // that detects network access could flag the request.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        url = new URL(urlString);
        connection = (HttpURLConnection) url.openConnection();
        // Both timeouts are 15000 ms, so a stalled server leads to an IOException and the error
        // message after about 15 seconds per phase.
        connection.setReadTimeout(15000);
        connection. setConnectTimeout(15000);
        // Redirects are not followed, so a 3xx reply is not HTTP_OK and goes to the HTTP error
        // branch.
        connection.setInstanceFollowRedirects(false);
        if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
            stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            response = new StringBuffer();
            String line;
            // readLine strips line endings, so a JSON body spread over several lines is joined
            // into one string without newlines.
            while((line=reader.readLine())!=null){
                response.append(line);
            }

            reader.close();
            stream.close();
            String result = response.toString();

            try {
                JSONObject json = new JSONObject(result);
                // getString throws JSONException when result_code is absent, which lands in the
                // catch below and shows the HTTP error text.
                String resultCode = json.getString("result_code");

                AppSession.getInstance().hideLoading(scanner.getContext());
                // Only "0" and "1" produce a message; any other result_code leaves the view
                // without a showResult call.
                if ("0".equals(resultCode)) {
                    // Every field is read before any is stored, so a missing key aborts with
                    // JSONException and leaves the scanner's earlier values untouched.
                    String swToken = json.getString("sw_token");
                    String brokerName = json.getString("broker_name");
                    String brokerImage = json.getString("broker_image");
                    String brokerInfoUrl = json.getString("broker_info_url");
                    String registrationId = json.getString("registration_id");
                    String registrationDateTime = json.getString("registration_datetime");

                    scanner.swToken = swToken;
                    scanner.brokerName = brokerName;
                    scanner.brokerImage = brokerImage;
                    scanner.brokerInfoUrl = brokerInfoUrl;
                    scanner.registrationId = registrationId;
                    scanner.showResult(0, scanner.getResources().getString(R.string.message_new_pin_added));
                } else if ("1".equals(resultCode)) {
                    // For code "1" the server's own result_msg is shown as the failure text.
                    resultMessage = json.getString("result_msg");
                    scanner.showResult(1, resultMessage);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                e.toString();
                resultMessage = scanner.getResources().getString(R.string.error_http_error);
                scanner.showResult(1, resultMessage);
            }
        } else {
            resultMessage = scanner.getResources().getString(R.string.error_http_error);
            scanner.showResult(1, resultMessage);
        }

        }catch (IOException ex){
            ex.printStackTrace();
            ex.toString();
            resultMessage = scanner.getResources().getString(R.string.error_http_error);
            scanner.showResult(1, resultMessage);
        }finally {
            // Disconnecting in finally releases the connection on success, on a non-OK code and
            // after an IOException alike.
            if(connection!= null){
                connection.disconnect();
            }
        }
        return;
        }

            // Refreshes the charting controller after data arrives and then dismisses the shared
            // loading dialog.
            case 27: {
                ChartDataCallback callback = (ChartDataCallback) target;
                SLChartingViewController controller = callback.controller;
                // The hint is shown unless there are at least two data points; a dataCount of 1
                // still shows it.
                if (controller.dataCount > 1) {
                    controller.hintView.setVisibility(View.INVISIBLE);
                } else {
                    controller.hintView.setVisibility(View.VISIBLE);
                }
                callback.controller.getData();
                controller = callback.controller;
                // Reapplies the current period after getData, so the refreshed data uses the
                // period already selected.
                controller.applyPeriod(controller.currentPeriod);
                List list = callback.controller.chartDataList;
                // Child 0 of the container is taken as the chart and child 1 as the empty-state
                // view; a null or empty list shows only child 1.
                if (list != null && list.size() != 0) {
                    callback.controller.refreshChart();
                    callback.controller.chartContainer.getChildAt(0).setVisibility(View.VISIBLE);
                    callback.controller.chartContainer.getChildAt(1).setVisibility(View.INVISIBLE);
                } else {
                    callback.controller.chartContainer.getChildAt(0).setVisibility(View.INVISIBLE);
                    callback.controller.chartContainer.getChildAt(1).setVisibility(View.VISIBLE);
                }
                callback.controller.updateChart();
                LoadingDialog.getInstance().dismiss();
                return;
            }

            // Flags the account as changed and asks the static list adapter to redraw its rows.
            case 13:
                ((AccountRefreshListener) target).account.dataModified = true;
                AccountListActivity.accountAdapter.notifyDataSetChanged();
                return;

            // Hides the dialog first and then resets the cell colour through
            // updateCellColor(false).
            case 10:
                ((SingleSelectDialog)target).hide();
                ((SingleSelectDialog)target).updateCellColor(false);
                return;

            // The InvestClearMain screen is reached through the MultiCallback's own target field.
            case 20:
                ((InvestClearMain) ((MultiCallback) target).target).reloadData();
                return;

            case 24: {
                SettingsFragment settingsFragment = (SettingsFragment) ((MultiCallback) target).target;
                // the feature reply may come after the settings screen was closed or recreated
                if (settingsFragment.getView() == null) {
                    return;
                }
                TextView ipAndPortView = (TextView) settingsFragment.getView().findViewById(R.id.manuInputIPandPortView);
                ipAndPortView.setVisibility(View.VISIBLE);
                // Kind 0 picks the SettingsTouchListener's behaviour for the manual IP and port
                // field.
                ipAndPortView.setOnTouchListener(new SettingsTouchListener(settingsFragment, 0));
                return;
            }

            case 16: {
                BarcodeScanner scanner = (BarcodeScanner) target;
                // Autofocus is requested only while the preview runs; otherwise the task does
                // nothing.
                if (scanner.previewing) {
                    scanner.camera.autoFocus(scanner.autoFocusCallback);
                }
                return;
            }

            // Empties the message text and hides the icon and both buttons before dismissing, so a
            // reused dialog does not show stale content.
            default: {
                ChartInfoDialog dialog = (ChartInfoDialog) target;
                dialog.messageText.setText("");
                dialog.iconView.setVisibility(View.INVISIBLE);
                dialog.positiveButton.setVisibility(View.INVISIBLE);
                dialog.negativeButton.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                return;
            }

            // Asks the watchlist manager to fetch the watch list again.
            case 19:
                ((WatchlistManager)target).getWatchList();
                return;

            case 21: {
                CnTradeInputFragment fragment = (CnTradeInputFragment) target;
                // Re-enables the type button and relabels it from the last type text.
                fragment.typeButton.setEnabled(true);
                TextView typeButton = fragment.typeButton;
                String type = fragment.lastPriceText;
                // A null or empty type falls back to "PL", giving key orderhistory_type_PL.
                if (type == null || type.equals("")) {
                    type = "PL";
                }
                // Spaces become underscores before the key is built, so a type "A B" looks up
                // orderhistory_type_A_B in the LanguageManager texts.
                String key = KeyBuilder.concat("orderhistory_type_", type.contains(" ") ? type.replace(" ", "_") : type);
                typeButton.setText(LanguageManager.getText(key));
                return;
            }

            // Fills the K-line view of the chart fragment with the day data.
            case 25: {
                ChartFragment chartFragment=(ChartFragment) target;
                chartFragment.klineView.setStock(chartFragment.stock);
                chartFragment.stock.getExchange();
                chartFragment.stock.getCode();
                chartFragment.stock.getStockName();
                chartFragment.chartData.setItems(chartFragment.dayDataList);
                // Indicator values are calculated only when the loaded data has at least one item.
                if(chartFragment.chartData.getDataSize()!=0){
                    chartFragment.chartData.calculate();
                }
                // Drawing is unlocked before the new data is set, and postInvalidate then
                // schedules a redraw through the view's message queue.
                chartFragment.klineView.setDrawLock(false);
                chartFragment.klineView.setData(chartFragment.chartData);
                chartFragment.klineView.postInvalidate();
                return;
            }

            // Copies the fragment's title, subtitle, stock name and intraday data into its
            // FenshiView, reached through the download task held by the MultiCallback.
            case 26: {
                MultiCallback callback = (MultiCallback) target;
                ChartFragment chartFragment=((ChartDownloadTask) callback.target).fragment;
                chartFragment.fenshiView.setStock(chartFragment.stock);
                chartFragment=((ChartDownloadTask) callback.target).fragment;
                FenshiView fenshiView = chartFragment.fenshiView;
                String title = chartFragment.title;
                String subtitle = chartFragment.subtitle;
                String stockName = chartFragment.stock.getStockName();
                fenshiView.title = title;
                fenshiView.subtitle = subtitle;
                fenshiView.stockName = stockName;
                chartFragment=((ChartDownloadTask) callback.target).fragment;
                // Data is set together with the stock's code info; invalidate afterwards redraws
                // the view with the new values.
                chartFragment.fenshiView.setFenshiData(chartFragment.fenshiData,chartFragment.stock.getCodeInfo());
                ((ChartDownloadTask) callback.target).fragment.fenshiView.invalidate();
                return;
            }

            // Any Throwable from resend is caught and ignored, so this run always returns
            // normally.
            case 22:
                try {
                    ((ResendFragment)((SearchTextWatcher) target).target).resend();
                } catch (Throwable e) {}
                return;

            // Moves the intraday cursor to the touched x position, unless a shown cursor is
            // touched on one of its parts.
            case 17: {
                FenshiView fenshiView =(FenshiView)target;

                //judge current touch position if it is inside chart area or not
                boolean insideChart = fenshiView.touchX>=fenshiView.chartLeft && fenshiView.touchX<=(fenshiView.chartLeft+fenshiView.chartWidth)
                        && fenshiView.touchY>=fenshiView.chartTop
                        && fenshiView.touchY<(fenshiView.chartTop+fenshiView.chartHeight);
                // With no cursor shown, every touch sets the cursor index from touchX.
                if(!fenshiView.isCursorShow()){
                    fenshiView.cursorIndex = fenshiView.getIndexByX(fenshiView.touchX);
                }else if(fenshiView.isCursorShow()){
                    // The centre band is 50 px either side of crossX. For example, with crossX 200
                    // a touch at x 230 lies in 150..250, so cursorIndex is reset to 0, while a
                    // touch at x 300 outside both side layouts moves the cursor.
                    if(! ( (fenshiView.touchX > fenshiView.crossLeftX && fenshiView.touchX < fenshiView.crossLeftX + fenshiView.crossLeftWidth ) // touch on cross left layout
                            || (fenshiView.touchY > fenshiView.crossBottomY && fenshiView.touchY < fenshiView.crossBottomY + fenshiView.crossBottomHeight) // touch on cross bottom layout
                            || (fenshiView.touchX>=fenshiView.crossX-50 && fenshiView.touchX<=fenshiView.crossX+50) ) ){ // touch on cross center layout
                        fenshiView.cursorIndex = fenshiView.getIndexByX(fenshiView.touchX);
                    } else {
                        fenshiView.cursorIndex = 0;
                    }
                }
                return;
            }

            // Reloads the registration list from the dialog listener's registration view, passing
            // the flags true and false.
            case 15: {
                LanberelRegistrationView registrationView = (LanberelRegistrationView) ((DialogClickListener) target).registrationView;
                registrationView.loadRegistrations(registrationView.getContext(), true, false);
                return;
            }

            case 23:
                ((CompactCodeOrderInputFragment)target).codeEditText.getText().toString();
                return;

            // Shows the RSI panel with its close button brought to the front, then activates and
            // places the upper and lower handles.
            case 28: {
                IndicatorCallback indicatorCallback = (IndicatorCallback)target;
                ((SLChartingViewController)indicatorCallback.controller).rsiPanel.setVisibility(View.VISIBLE);
                ChartEnvironment.getInstance().getMainActivity().findViewById(R.id.close_rsi).setVisibility(View.VISIBLE);
                ChartEnvironment.getInstance().getMainActivity().findViewById(R.id.close_rsi).bringToFront();
                ((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.setActive(true);
                ((SLChartingViewController)indicatorCallback.controller).rsiLowerHandle.setActive(true);
                // When the upper handle has zero width, both handles are moved to x 10000 instead
                // of being placed from the chart axes.
                if(((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.getWidth() == 0){
                    ((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.setLeft(10000);
                    ((SLChartingViewController)indicatorCallback.controller).rsiLowerHandle.setLeft(10000);
                }else{
                    ((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.setLeft(
                            (int) (((SLChartingViewController)indicatorCallback.controller).chart.getAxes().getBottom().calcXPosValue(((SLChartingViewController)indicatorCallback.controller).chart.getAxes().getBottom().getMaximum())
                                    - ((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.getWidth()));
                    ((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.setTop((int)(((SLChartingViewController)indicatorCallback.controller).chart.getAxes().getLeft().calcYPosValue(70)
                            - ((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.getHeight()));

                    ((SLChartingViewController)indicatorCallback.controller).rsiLowerHandle.setLeft(
                            (int) (((SLChartingViewController)indicatorCallback.controller).chart.getAxes().getBottom().calcXPosValue(((SLChartingViewController)indicatorCallback.controller).chart.getAxes().getBottom().getMaximum())
                                    - ((SLChartingViewController)indicatorCallback.controller).rsiLowerHandle.getWidth()));
                    ((SLChartingViewController)indicatorCallback.controller).rsiLowerHandle.setTop(
                            (int) (((SLChartingViewController)indicatorCallback.controller).chart.getAxes().getLeft().calcYPosValue(30)));
                    ((SLChartingViewController)indicatorCallback.controller).rsiUpperHandle.setActive(true);
                    ((SLChartingViewController)indicatorCallback.controller).rsiLowerHandle.setActive(true);
                }
                return;
            }

            // Same as kind 13, but the adapter is reached through the listener's activity field
            // rather than through the static AccountListActivity field.
            case 12:
                ((OtpRefreshClickListener)target).account.dataModified = true;
                ((OtpRefreshClickListener)target).activity.accountAdapter.notifyDataSetChanged();
                return;

        }
    }
}
