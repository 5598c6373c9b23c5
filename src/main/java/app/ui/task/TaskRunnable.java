package app.ui.task;

import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.t0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.s1_2;
import androidx.appcompat.widget.t2_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.j1_2;
import androidx.recyclerview.widget.o0_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import app.ui.task.k_2;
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
import app.util.KeyBuilder;

import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.fragment.ChartFragment;
import hk.com.lanberel.ui.fragment.ChartUpdateCallback;
import hk.com.lanberel.ui.fragment.CnTradeInputFragment;
import hk.com.lanberel.ui.fragment.InvestClearMain;
import hk.com.lanberel.ui.fragment.OrderInputFragment3;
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
import java.util.ArrayDeque;
import java.util.ArrayList;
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
            case 0:
                // Evict idle connections until the pool has nothing left to clean up
                while (true) {
                    k_2 pool = (k_2) target;
                    long now = System.nanoTime();
                    long waitNanos;
                    cleanup: {
                        d8.c_2 longestIdleConnection;
                        synchronized (pool) {
                            longestIdleConnection = null;
                            long longestIdleDurationNs = Long.MIN_VALUE;
                            int idleConnectionCount = 0;
                            int inUseConnectionCount = 0;
                            for (d8.c_2 connection : (ArrayDeque<d8.c_2>) pool.d) {
                                if (pool.a(connection, now) > 0) {
                                    inUseConnectionCount++;
                                    continue;
                                }
                                idleConnectionCount++;
                                long idleDurationNs = now - connection.o;
                                if (idleDurationNs > longestIdleDurationNs) {
                                    longestIdleDurationNs = idleDurationNs;
                                    longestIdleConnection = connection;
                                }
                            }
                            waitNanos = pool.b;
                            if (longestIdleDurationNs < waitNanos && idleConnectionCount <= pool.a) {
                                if (idleConnectionCount > 0) {
                                    waitNanos -= longestIdleDurationNs;
                                    break cleanup;
                                }
                                if (inUseConnectionCount > 0) {
                                    break cleanup;
                                }
                                pool.f = false;
                                waitNanos = -1L;
                                break cleanup;
                            }
                            pool.d.remove(longestIdleConnection);
                        }
                        b8.c_2.f(longestIdleConnection.e);
                        waitNanos = 0L;
                    }
                    if (waitNanos == -1L) {
                        return;
                    }
                    if (waitNanos > 0L) {
                        long waitMillis = waitNanos / 1000000L;
                        waitNanos -= waitMillis * 1000000L;
                        synchronized (pool) {
                            try {
                                pool.wait(waitMillis, (int) waitNanos);
                            } catch (InterruptedException e) {}
                        }
                    }
                }

        case 14: {
        LanberelQRScannerView scanner = (LanberelQRScannerView) ((ScanResultCallback) target).scannerView;
        String urlString = scanner.scheme + "://" + scanner.host + scanner.path + "?"
                + "site_id=" + scanner.siteId + "&"
                + "app_site_id=" + AppSession.appSiteId + "&"
                + "client_acc=" + scanner.clientAccount + "&"
                + "expiry_date=" + scanner.expiryDate + "&"
                + "uuid=" + AppSession.getInstance().getStoredValue(scanner.getContext(), AppSession.uuidKey) + "&"
                + "device_id=" + Build.MODEL + "&"
                + "isGtsLiteUser=" + scanner.isGtsLiteUser;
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

                AppSession.getInstance().reload(scanner.getContext());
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

            case 6: {
                androidx.media.a_2 connectionRecord = (androidx.media.a_2) target;
                connectionRecord.f.g.remove(((androidx.media.o_2) connectionRecord.d).a.getBinder());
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

            case 3: {
                s1_2 entry = (s1_2)target;
                entry.q = null;
                entry.drawableStateChanged();
                return;
            }

            case 20:
                ((InvestClearMain) ((MultiCallback) target).target).reloadData();
                return;

            case 24: {
                SettingsFragment settingsFgm = (SettingsFragment) ((MultiCallback) target).target;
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

            case 18: {
                f2.e bottomsheet = (f2.e)target;
                bottomsheet.c = false;
                BottomSheetBehavior bh = (BottomSheetBehavior)bottomsheet.e;
                w0.e v = bh.T;
                if (v == null || !v.i()) {
                    if (bh.R == 2) {
                        bh.G(bottomsheet.b);
                    }
                } else {
                    bottomsheet.a(bottomsheet.b);
                }
                return;
            }

            case 5: {
                androidx.core.widget.b_2 b = (androidx.core.widget.b_2)target;
                if (b.t) {
                    if (b.r) {
                        b.r = false;
                        androidx.core.widget.a_2 scroller = b.f;

                        scroller.e = scroller.f = AnimationUtils.currentAnimationTimeMillis();
                        scroller.i = -1;
                        scroller.f = scroller.e;
                        scroller.j = 0.5f;
                        scroller.g = 0;
                        scroller.h = 0;
                    }

                    androidx.core.widget.a_2 scroller = b.f;
                    if (!scroller.isFinished() && b.e()) {
                        if (b.s) {
                            b.s = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent e = MotionEvent.obtain(now, now,
                                    MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            b.h.onTouchEvent(e);
                            e.recycle();
                        }
                        if (scroller.f == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before "
                                    + "calling start()");
                        }
                        long systemClock = AnimationUtils.currentAnimationTimeMillis();
                        float clampedAlpha = scroller.a(systemClock);
                        long timePassed = systemClock - scroller.f;
                        scroller.f = systemClock;
                        float distance =
                                (-4f * clampedAlpha * clampedAlpha + 4 * clampedAlpha) * timePassed;
                        scroller.g = (int) (distance * scroller.c);
                        scroller.h = (int) (distance * scroller.d);

                        int dx = scroller.getDeltaX();
                        int dy= scroller.getDeltaY();

                        ((androidx.core.widget.j_2) b).w.scrollListBy(dy);
                        b.h.postOnAnimation(this);
                    } else {
                        b.t = false;
                    }
                }
                return;
            }

            case 21: {
                CnTradeInputFragment fragment = (CnTradeInputFragment) target;
                fragment.typeButton.setEnabled(true);
                TextView typeButton = fragment.typeButton;
                String type = fragment.orderHistoryType;
                if (type == null || type.equals("")) {
                    type = "PL";
                }
                String key = KeyBuilder.build("orderhistory_type_", type.contains(" ") ? type.replace(" ", "_") : type);
                typeButton.setText(LanguageManager.getText(key));
                return;
            }

            case 25: {
                ChartFragment hcb=(ChartFragment) target;
                hcb.klineView.setStock(hcb.stock);
                hcb.stock.getExchange();
                hcb.stock.getCode();
                hcb.stock.getStockName();
                hcb.chartData.setmStockCompDayDataExList(hcb.dayDataList);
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
                ChartFragment s=((ChartUpdateCallback) callback.target).fragment;
                s.fenshiView.setStock(s.stock);
                s=((ChartUpdateCallback) callback.target).fragment;
                FenshiView fenshiView = s.fenshiView;
                String title = s.title;
                String subtitle = s.subtitle;
                String stockName = s.stock.getStockName();
                fenshiView.title = title;
                fenshiView.subtitle = subtitle;
                fenshiView.stockName = stockName;
                s=((ChartUpdateCallback) callback.target).fragment;
                s.fenshiView.setFenshiData(s.fenshiData,s.stock.getCodeInfo());
                ((ChartUpdateCallback) callback.target).fragment.fenshiView.invalidate();
                return;
            }

            case 22:
                try {
                    ((ResendFragment)((t2_2) target).g).resend();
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
                ((OrderInputFragment3)target).inputField.getText().toString();
                return;

            case 11: {
                View endIconView = ((TextInputLayout) target).h.l;
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }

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

            case 9:
                ((StaggeredGridLayoutManager)target).w0();
                return;

            case 12:
                ((OtpRefreshClickListener)target).account.dataModified = true;
                ((OtpRefreshClickListener)target).activity.adapter.notifyDataSetChanged();
                return;

            case 4:
                ((Toolbar)target).v();
                return;

            case 8: {
                RecyclerView recyclerView = (RecyclerView)target;
                o0_2 o0_2 = recyclerView.N;
                if (o0_2 != null) {
                    androidx.recyclerview.widget.k_2 defaultItemAnimator = (androidx.recyclerview.widget.k_2)o0_2;

                    ArrayList<j1_2> pendingRemovals = defaultItemAnimator.h;
                    boolean removalsPending = !pendingRemovals.isEmpty();
                    ArrayList<androidx.recyclerview.widget.j_2> pendingMoves = defaultItemAnimator.j;
                    boolean movesPending = !pendingMoves.isEmpty();
                    ArrayList<androidx.recyclerview.widget.i_2> pendingChanges = defaultItemAnimator.k;
                    boolean changesPending = !pendingChanges.isEmpty();
                    ArrayList<j1_2> additions = defaultItemAnimator.i;
                    boolean additionsPending = !additions.isEmpty();
                    if (removalsPending || movesPending || additionsPending || changesPending) {
                        // First, remove stuff
                        for (j1_2 holder : pendingRemovals) {
                            View view = holder.a;
                            final ViewPropertyAnimator animation = view.animate();
                            defaultItemAnimator.q.add(holder);
                            animation.setDuration(defaultItemAnimator.getRemoveDuration()).alpha(0)
                                    .setListener(new androidx.recyclerview.widget.f_2(defaultItemAnimator, holder, animation, view)).start();
                        }
                        pendingRemovals.clear();
                        // Next, move stuff
                        if (movesPending) {
                            final ArrayList<androidx.recyclerview.widget.j_2> moveInfos = new ArrayList<>();
                            moveInfos.addAll(pendingMoves);
                            defaultItemAnimator.m.add(moveInfos);
                            pendingMoves.clear();
                            Runnable mover = new androidx.recyclerview.widget.e(defaultItemAnimator,moveInfos,0);
                            if (removalsPending) {
                                View view = moveInfos.get(0).a.a;
                                view.postOnAnimationDelayed(mover, defaultItemAnimator.getRemoveDuration());
                            } else {
                                mover.run();
                            }
                        }
                        // Next, change stuff, to run in parallel with move animations
                        if (changesPending) {
                            final ArrayList<androidx.recyclerview.widget.i_2> changeInfos = new ArrayList<>();
                            changeInfos.addAll(pendingChanges);
                            defaultItemAnimator.n.add(changeInfos);
                            pendingChanges.clear();
                            Runnable changer = new androidx.recyclerview.widget.e(defaultItemAnimator,changeInfos,1);
                            if (removalsPending) {
                                View view = changeInfos.get(0).a.a;
                                view.postOnAnimationDelayed(changer, defaultItemAnimator.getRemoveDuration());
                            } else {
                                changer.run();
                            }
                        }
                        // Next, add stuff
                        if (additionsPending) {
                            final ArrayList<j1_2> additionsList = new ArrayList<>();
                            additionsList.addAll(additions);
                            defaultItemAnimator.l.add(additionsList);
                            additions.clear();
                            Runnable adder = new androidx.recyclerview.widget.e(defaultItemAnimator,additionsList,2);
                            if (removalsPending || movesPending || changesPending) {
                                long removeDuration =
                                        removalsPending ? defaultItemAnimator.getRemoveDuration() : 0;
                                long moveDuration =
                                        movesPending ? defaultItemAnimator.getMoveDuration() : 0;
                                long changeDuration =
                                        changesPending ? defaultItemAnimator.getChangeDuration() : 0;
                                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                                View view = additionsList.get(0).a;
                                view.postOnAnimationDelayed(adder, totalDelay);
                            } else {
                                adder.run();
                            }
                        }
                    }
                }
                recyclerView.o0 = false;
                return;
            }

            case 2: {
                t0_2 appCompatDelegate = (t0_2)target;
                Window.Callback callback = appCompatDelegate.b;
                Menu menu = appCompatDelegate.l();
                i.l mb = null;
                if (menu instanceof i.l) {
                    mb = (i.l) menu;
                }
                if (mb != null) {
                    mb.t();
                }

                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) ||
                            !callback.onPreparePanel(0, null, menu)) {
                        // Ditch the menu created above
                        menu.clear();
                    }
                } finally {
                    if (mb != null) {
                        mb.s();
                    }
                }
                return;
            }

            case 1:
                try {
                    ComponentActivity.l((ComponentActivity)target);
                } catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                }
                return;


            case 7: {
                androidx.recyclerview.widget.n_2 view =(androidx.recyclerview.widget.n_2)target;
                switch (view.A) {
                    case 1:
                        view.z.cancel();
                        // falls through
                    case 2:
                        view.A = 3;
                        view.z.setFloatValues((float) view.z.getAnimatedValue(), 0);
                        view.z.setDuration(500);
                        view.z.start();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
