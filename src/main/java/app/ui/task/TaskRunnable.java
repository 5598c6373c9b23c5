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

public final class TaskRunnable implements Runnable{

    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void run()
    {
        switch (kind) {
        case 14: {
        LanberelQRScannerView scanner = (LanberelQRScannerView) ((ScanResultCallback) target).scannerView;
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
        StringBuffer sb;
        String result_msg = "";
        URL url = null;
        connection = null;

        try {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        url = new URL(urlString);
        connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(15000);
        connection. setConnectTimeout(15000);
        connection.setInstanceFollowRedirects(false);
        if(connection.getResponseCode()==200){
            stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            sb = new StringBuffer();
            String buf;
            while((buf=reader.readLine())!=null){
                sb.append(buf);
            }

            reader.close();
            stream.close();
            String result = sb.toString();

            try {
                JSONObject jsonObj = new JSONObject(result);
                String result_code = jsonObj.getString("result_code");

                AppSession.getInstance().hideLoading(scanner.getContext());
                if ("0".equals(result_code)) {
                    String sw_token = jsonObj.getString("sw_token");
                    String broker_name = jsonObj.getString("broker_name");
                    String broker_image = jsonObj.getString("broker_image");
                    String broker_info_url = jsonObj.getString("broker_info_url");
                    String registration_id = jsonObj.getString("registration_id");
                    String registration_datetime = jsonObj.getString("registration_datetime");

                    scanner.swToken = sw_token;
                    scanner.brokerName = broker_name;
                    scanner.brokerImage = broker_image;
                    scanner.brokerInfoUrl = broker_info_url;
                    scanner.registrationId = registration_id;
                    scanner.showResult(0, scanner.getResources().getString(R.string.message_new_pin_added));
                } else if ("1".equals(result_code)) {
                    result_msg = jsonObj.getString("result_msg");
                    scanner.showResult(1, result_msg);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                e.toString();
                result_msg = scanner.getResources().getString(R.string.error_http_error);
                scanner.showResult(1, result_msg);
            }
        } else {
            result_msg = scanner.getResources().getString(R.string.error_http_error);
            scanner.showResult(1, result_msg);
        }

        }catch (IOException ex){
            ex.printStackTrace();
            ex.toString();
            result_msg = scanner.getResources().getString(R.string.error_http_error);
            scanner.showResult(1, result_msg);
        }finally {
            if(connection!= null){
                connection.disconnect();
            }
        }
        return;
        }

            case 27: {
                ChartDataCallback callback = (ChartDataCallback) target;
                SLChartingViewController controller = callback.controller;
                if (controller.dataCount > 1) {
                    controller.hintView.setVisibility(View.INVISIBLE);
                } else {
                    controller.hintView.setVisibility(View.VISIBLE);
                }
                callback.controller.getData();
                controller = callback.controller;
                controller.applyPeriod(controller.currentPeriod);
                List list = callback.controller.chartDataList;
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

            case 13:
                ((AccountRefreshListener) target).account.dataModified = true;
                AccountListActivity.accountAdapter.notifyDataSetChanged();
                return;

            case 10:
                ((SingleSelectDialog)target).hide();
                ((SingleSelectDialog)target).updateCellColor(false);
                return;

            case 20:
                ((InvestClearMain) ((MultiCallback) target).target).reloadData();
                return;

            case 24: {
                SettingsFragment settingsFgm = (SettingsFragment) ((MultiCallback) target).target;
                // the feature reply may come after the settings screen was closed or recreated
                if (settingsFgm.getView() == null) {
                    return;
                }
                TextView IPandPortview = (TextView) settingsFgm.getView().findViewById(R.id.manuInputIPandPortView);
                IPandPortview.setVisibility(View.VISIBLE);
                IPandPortview.setOnTouchListener(new SettingsTouchListener(settingsFgm, 0));
                return;
            }

            case 16: {
                BarcodeScanner scanner = (BarcodeScanner) target;
                if (scanner.previewing) {
                    scanner.camera.autoFocus(scanner.autoFocusCallback);
                }
                return;
            }

            default: {
                ChartInfoDialog dialog = (ChartInfoDialog) target;
                dialog.messageText.setText("");
                dialog.iconView.setVisibility(View.INVISIBLE);
                dialog.positiveButton.setVisibility(View.INVISIBLE);
                dialog.negativeButton.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                return;
            }

            case 19:
                ((WatchlistManager)target).getWatchList();
                return;

            case 21: {
                CnTradeInputFragment fragment = (CnTradeInputFragment) target;
                fragment.typeButton.setEnabled(true);
                TextView typeButton = fragment.typeButton;
                String type = fragment.lastPriceText;
                if (type == null || type.equals("")) {
                    type = "PL";
                }
                String key = KeyBuilder.concat("orderhistory_type_", type.contains(" ") ? type.replace(" ", "_") : type);
                typeButton.setText(LanguageManager.getText(key));
                return;
            }

            case 25: {
                ChartFragment hcb=(ChartFragment) target;
                hcb.klineView.setStock(hcb.stock);
                hcb.stock.getExchange();
                hcb.stock.getCode();
                hcb.stock.getStockName();
                hcb.chartData.setItems(hcb.dayDataList);
                if(hcb.chartData.getDataSize()!=0){
                    hcb.chartData.calculate();
                }
                hcb.klineView.setDrawLock(false);
                hcb.klineView.setData(hcb.chartData);
                hcb.klineView.postInvalidate();
                return;
            }

            case 26: {
                MultiCallback callback = (MultiCallback) target;
                ChartFragment s=((ChartDownloadTask) callback.target).fragment;
                s.fenshiView.setStock(s.stock);
                s=((ChartDownloadTask) callback.target).fragment;
                FenshiView fenshiView = s.fenshiView;
                String title = s.title;
                String subtitle = s.subtitle;
                String stockName = s.stock.getStockName();
                fenshiView.title = title;
                fenshiView.subtitle = subtitle;
                fenshiView.stockName = stockName;
                s=((ChartDownloadTask) callback.target).fragment;
                s.fenshiView.setFenshiData(s.fenshiData,s.stock.getCodeInfo());
                ((ChartDownloadTask) callback.target).fragment.fenshiView.invalidate();
                return;
            }

            case 22:
                try {
                    ((ResendFragment)((SearchTextWatcher) target).target).resend();
                } catch (Throwable e) {}
                return;

            case 17: {
                FenshiView fv =(FenshiView)target;

                //judge current touch position if it is inside chart area or not
                boolean insideChart = fv.touchX>=fv.chartLeft && fv.touchX<=(fv.chartLeft+fv.chartWidth)
                        && fv.touchY>=fv.chartTop
                        && fv.touchY<(fv.chartTop+fv.chartHeight);
                if(!fv.isCursorShow()){
                    fv.cursorIndex = fv.getIndexByX(fv.touchX);
                }else if(fv.isCursorShow()){
                    if(! ( (fv.touchX > fv.crossLeftX && fv.touchX < fv.crossLeftX + fv.crossLeftWidth ) // touch on cross left layout
                            || (fv.touchY > fv.crossBottomY && fv.touchY < fv.crossBottomY + fv.crossBottomHeight) // touch on cross bottom layout
                            || (fv.touchX>=fv.crossX-50 && fv.touchX<=fv.crossX+50) ) ){ // touch on cross center layout
                        fv.cursorIndex = fv.getIndexByX(fv.touchX);
                    } else {
                        fv.cursorIndex = 0;
                    }
                }
                return;
            }

            case 15: {
                LanberelRegistrationView registrationView = (LanberelRegistrationView) ((DialogClickListener) target).registrationView;
                registrationView.loadRegistrations(registrationView.getContext(), true, false);
                return;
            }

            case 23:
                ((CompactCodeOrderInputFragment)target).codeEditText.getText().toString();
                return;

            case 28: {
                IndicatorCallback d = (IndicatorCallback)target;
                ((SLChartingViewController)d.controller).rsiPanel.setVisibility(View.VISIBLE);
                ChartEnvironment.getInstance().getMainActivity().findViewById(R.id.close_rsi).setVisibility(View.VISIBLE);
                ChartEnvironment.getInstance().getMainActivity().findViewById(R.id.close_rsi).bringToFront();
                ((SLChartingViewController)d.controller).rsiUpperHandle.setActive(true);
                ((SLChartingViewController)d.controller).rsiLowerHandle.setActive(true);
                if(((SLChartingViewController)d.controller).rsiUpperHandle.getWidth() == 0){
                    ((SLChartingViewController)d.controller).rsiUpperHandle.setLeft(10000);
                    ((SLChartingViewController)d.controller).rsiLowerHandle.setLeft(10000);
                }else{
                    ((SLChartingViewController)d.controller).rsiUpperHandle.setLeft(
                            (int) (((SLChartingViewController)d.controller).chart.getAxes().getBottom().calcXPosValue(((SLChartingViewController)d.controller).chart.getAxes().getBottom().getMaximum())
                                    - ((SLChartingViewController)d.controller).rsiUpperHandle.getWidth()));
                    ((SLChartingViewController)d.controller).rsiUpperHandle.setTop((int)(((SLChartingViewController)d.controller).chart.getAxes().getLeft().calcYPosValue(70)
                            - ((SLChartingViewController)d.controller).rsiUpperHandle.getHeight()));

                    ((SLChartingViewController)d.controller).rsiLowerHandle.setLeft(
                            (int) (((SLChartingViewController)d.controller).chart.getAxes().getBottom().calcXPosValue(((SLChartingViewController)d.controller).chart.getAxes().getBottom().getMaximum())
                                    - ((SLChartingViewController)d.controller).rsiLowerHandle.getWidth()));
                    ((SLChartingViewController)d.controller).rsiLowerHandle.setTop(
                            (int) (((SLChartingViewController)d.controller).chart.getAxes().getLeft().calcYPosValue(30)));
                    ((SLChartingViewController)d.controller).rsiUpperHandle.setActive(true);
                    ((SLChartingViewController)d.controller).rsiLowerHandle.setActive(true);
                }
                return;
            }

            case 12:
                ((OtpRefreshClickListener)target).account.dataModified = true;
                ((OtpRefreshClickListener)target).activity.accountAdapter.notifyDataSetChanged();
                return;

        }
    }
}
