/*
 * Routes app broadcasts to different screens from one BroadcastReceiver class, choosing the branch
 * in onReceive by the kind given to the constructor and casting target to the screen that kind
 * serves. Several kinds only switch a tab host to the tab carried in the "TabItemKey" extra.
 * Others read the last HTTP result from HttpConnectionManager's shared resultObj and fill a
 * fragment's views, and kind 1 opens a finished download in a PDF viewer. Kind 2 drives the quote
 * screen: it works out the exchange and product code for a quote reload, or closes, opens and
 * fills the order panel. Each kind must be paired with a target of the matching type, or its cast
 * throws ClassCastException.
 */
package app.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;
import hk.lanberel.ketradepro.marketinfo.models.TitleValuePhillip;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.SetupPasscodeReActivity;
import hk.com.lanberel.ui.activity.UOBOWebViewActivity;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.xml.model.AHMapping;
import hk.com.lanberel.xml.model.order_response_order;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.CoInfoAdapter;
import app.adapters.NewsListAdapter;
import app.adapters.WorldIndexAdapter;
import core.AppContext;
import app.dispatch.AlternatePriceApi;
import app.dispatch.ClientSession;
import app.dispatch.QuoteManager;
import app.market.ActionRunnable;
import app.market.CenterTabHost;
import app.market.CoInfoFragment;
import app.market.CoInfoSelectListener;
import app.market.LongDescFragment;
import app.market.MarketIndexesListFragment;
import app.market.MarketIndexesTabHost;
import app.market.MarketTabHost;
import app.market.NewsFragment;
import app.market.NewsTabHost;
import app.market.QuoteFragment;
import app.market.WorldIndicesFragment;
import app.marketinfo.CenterTab;
import config.CoInfoTab;
import app.marketinfo.DialogDismisser;
import app.marketinfo.MarketIndexesTab;
import app.marketinfo.MarketInfoManager;
import app.marketinfo.MarketTab;
import app.marketinfo.NewsTab;
import pricing.PriceCalculator;
import app.ui.ImageCaptureHelper;
import util.StringUtil;

public final class ActionReceiver extends BroadcastReceiver {

    /**
     * Selects the onReceive branch: 0 to 10 each have a case, and any other value falls to the
     * default branch, which handles the news tab action.
     */
    public final int kind;

    /**
     * Cast to a different screen type per kind; it also reaches CoInfoSelectListener and
     * ActionRunnable through this receiver.
     */
    public final Object target;

    public ActionReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Tab types 1, 2, 3 and 6 show one flat list; 4 and 5 show rows grouped by partition with a spinner to pick one.
    private final void populateCoInfo(Context context, Intent intent) {
        // The cast sits outside the try blocks, so a target of the wrong type throws out of
        // onReceive.
        CoInfoFragment fragment = (CoInfoFragment) this.target;

        // A null intent leaves the screen untouched; the data itself comes from the shared result
        // object, not from the intent.
        if (intent != null) {
            try {
                // The result is read from the singleton, so the request behind this broadcast must
                // have stored it before the broadcast was sent; an object of another type throws
                // here and lands in the outer catch.
                CoInfoPhillip coInfo = (CoInfoPhillip)HttpConnectionManager.getInstance().resultObj;

                try {
                    // Tab types 1, 2, 3 and 6 take the flat branch; 4 and 5 take the grouped
                    // branch; any other value changes nothing.
                    if (fragment.tabType != 1 && fragment.tabType != 2 && fragment.tabType != 3 && fragment.tabType != 6) {
                        if (fragment.tabType == 4 || fragment.tabType == 5) {
                            // A null result leaves the spinner and list as they were.
                            if (coInfo != null) {
                                // The title-value text is a JSON array of arrays; each inner
                                // element is parsed again from its toString, so it may be an array
                                // or a string that holds one.
                                JSONArray groups = new JSONArray(coInfo.getTitlevalue());
                                ArrayList groupedRows = new ArrayList(groups.length());
                                int i = 0;
                                for (int groupCount = groups.length(); i < groupCount; i++) {
                                    ArrayList rows = new ArrayList();
                                    int j = 0;
                                    JSONArray cells = new JSONArray(groups.get(i).toString());
                                    for (int cellCount = cells.length(); j < cellCount; j++) {
                                        JSONObject cell = cells.getJSONObject(j);
                                        TitleValuePhillip item = new TitleValuePhillip();
                                        String value = null;

                                        // A cell missing "title" or "value" yields a null field
                                        // rather than an exception.
                                        String title = cell.has("title") ? cell.getString("title") : null;
                                        value = cell.has("value") ? cell.getString("value") : null;
                                        item.setTitle(title);
                                        item.setValue(value);
                                        rows.add(item);
                                    }
                                    // This gives one sublist per outer element, in order. For
                                    // [[a,b],[c]], groupedRows holds [a,b] and [c].
                                    groupedRows.add(rows);
                                }
                                // The partition text can be the literal word "null"; then no
                                // adapter or listener is set, but the spinner is still made
                                // visible below.
                                if (coInfo.getPartition() != null && !coInfo.getPartition().equals("null")) {
                                    JSONArray partitions = new JSONArray(coInfo.getPartition());
                                    // One spinner entry per partition element, in the same order
                                    // as the groups built above.
                                    fragment.partitions = new String[partitions.length()];
                                    for (int k = 0; k < partitions.length(); k++) {
                                        fragment.partitions[k] = partitions.get(k).toString();
                                    }
                                    ArrayAdapter adapter = new ArrayAdapter(fragment.getActivity(), R.layout.spinner_item, fragment.partitions);
                                    fragment.partitionSpinner.setAdapter(adapter);
                                    // This branch sets no list adapter; the grouped rows and the
                                    // result go to the listener, which is invoked with this
                                    // receiver.
                                    fragment.partitionSpinner.setOnItemSelectedListener(new CoInfoSelectListener(this, groupedRows, coInfo));
                                    // Starts on the first partition.
                                    fragment.partitionSpinner.setSelection(0);
                                }
                                fragment.partitionSpinner.setVisibility(View.VISIBLE);
                                fragment.infoListView.setBackground(fragment.getResources().getDrawable(R.drawable.borderline_phillip));
                            }
                        }
                    } else if (coInfo != null) {
                        // All groups are flattened into one list: for [[a,b],[c]], rows holds a,
                        // b, c.
                        ArrayList rows = new ArrayList();
                        JSONArray groups = new JSONArray(coInfo.getTitlevalue());
                        int i = 0;
                        int groupCount = groups.length();
                        while (i < groupCount) {
                            JSONArray cells = new JSONArray(groups.get(i).toString());
                            int j = 0;
                            int cellCount = cells.length();
                            while (j < cellCount) {
                                JSONObject cell = cells.getJSONObject(j);
                                TitleValuePhillip item = new TitleValuePhillip();
                                String title = null;
                                String value = null;

                                title = cell.has("title") ? cell.getString("title") : null;
                                value = cell.has("value") ? cell.getString("value") : null;
                                item.setTitle(title);
                                item.setValue(value);
                                rows.add(item);
                                j++;
                            }
                            i++;
                        }
                        // The spinner is hidden because these tabs have no partitions.
                        fragment.partitionSpinner.setVisibility(View.GONE);
                        fragment.infoListView.setBackground(fragment.getResources().getDrawable(R.drawable.borderline_phillip));
                        // The adapter also gets the result's group-row value and the tab type, and
                        // replaces any adapter the fragment held.
                        fragment.infoAdapter = new CoInfoAdapter(rows, coInfo.getGroup_row(), fragment.tabType);
                        fragment.infoListView.setAdapter(fragment.infoAdapter);
                        fragment.infoAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Malformed JSON stops population at the failing step without a message; in
                    // the flat branch the list keeps its old adapter, since the new one is set
                    // only at the end.
                    e.toString();
                }
            } catch (Throwable tr) {
                // Catches the failed cast of the result and other runtime errors.
                tr.printStackTrace();
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The case labels are out of numeric order and default sits before case 6; Java matches by
        // value, so the order does not change behaviour.
        switch (this.kind) {
            case  1:
                // The receiver may get other actions; only a completed download is handled.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    UOBOWebViewActivity webActivity = (UOBOWebViewActivity)target;
                    // Only the download whose id the activity stored is looked up; a completion of
                    // another download still runs this query for that stored id.
                    query.setFilterById(webActivity.downloadId);
                    Cursor cursor = webActivity.downloadManager
                            .query(query);
                    // An empty result skips all handling; the cursor is still closed below.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // A failed or still-pending download opens nothing.
                        if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                            try {
                                // Stays empty if the local-URI column is missing, so the File
                                // below is built from an empty path.
                                String localUri = "";
                                int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                                if (localUriIndex >= 0) {
                                    localUri = cursor.getString(localUriIndex);
                                }
                                // Strips the scheme to get a filesystem path for the File.
                                localUri= localUri.replace("file://","");
                                File document = new File(localUri);
                                String packageName = context.getApplicationContext().getPackageName();

                                Uri fileUri = ImageCaptureHelper.getFileUri(document);

                                // Read access is granted to this app's own package for the URI
                                // from ImageCaptureHelper.
                                context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW,fileUri);
                                viewIntent.setDataAndType(fileUri, "application/pdf");
                                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The view intent carries the read-grant flag, so the handling app
                                // can open the URI.
                                webActivity.startActivity(viewIntent);
                            }catch(Exception e){
                                e.printStackTrace();
                                // Any failure, such as no app able to show a PDF, falls back to a
                                // "download completed" toast.
                                Toast.makeText(context, webActivity.getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }
                break;
            case  2:
                if (intent!=null) {

                    try {
                        // A null action throws NullPointerException here, which the outer catch
                        // turns into a stack trace.
                        if (intent.getAction().equals("AYQuoteReload")) {
                            QuoteFragment quoteFragment = (QuoteFragment)target;
                            String exchangeCode = null;
                            String stockCode = (String)intent.getSerializableExtra("AYStockCode");
                            // Both price callbacks point at this fragment before the stock code is
                            // checked, so a reload without a code still retargets them.
                            QuoteManager.getInstance().setCallback(quoteFragment);
                            AlternatePriceApi.INSTANCE.setCallback(quoteFragment);
                            if (stockCode == null) {
                                return;
                            }

                            // With no exchange extra, the code is padded and the exchange is
                            // inferred from it.
                            exchangeCode = (String)intent.getSerializableExtra("AYExchangeCode");
                            if (exchangeCode == null) {
                                // Codes are padded to five digits; longer ones are mainland A-shares
                                exchangeCode = "HKEX";
                                // For "700", countZero is 2, so the code becomes "00700" and stays
                                // on the default exchange. "600000" is not padded, is longer than
                                // five and starts with '6', so it maps to SHA; "000001" maps to
                                // SZA.
                                String zeros = "";
                                int countZero = 5 - stockCode.length();
                                if(countZero > 0) {
                                    // Builds countZero NUL characters and replaces each with '0'.
                                    zeros = new String(new char[countZero]).replace("\0", "0");
                                    stockCode = zeros + stockCode;
                                }
                                if (stockCode.length()>5) {
                                    char c = stockCode.charAt(0);
                                    if (c=='6') {
                                        exchangeCode = "SHA";
                                    } else {
                                        exchangeCode = "SZA";
                                    }
                                }
                            } else {
                                // An explicit exchange leaves the code to PriceCalculator to
                                // normalise instead of padding.
                                stockCode = PriceCalculator.normalizeProductCode(stockCode, exchangeCode);
                            }

                            String productName = (String)intent.getSerializableExtra("AYProductName");
                            // Clears the search box before the new quote loads.
                            quoteFragment.searchInput.setText("");

                            final ClientSession session = ClientSession.INSTANCE;

                            // This user setting, checked per exchange, sends the quote through the
                            // QuoteManager request and PriceCalculator.
                            if (session.getUserSetting().shouldApplyPriceFilterAfterSearch(exchangeCode)) {

                                HashMap state = QuoteManager.buildRequestParams(exchangeCode, stockCode, productName);

                                QuoteManager.getInstance().requestQuote(state);

                                // Runs after the request is issued, for the same exchange and
                                // code.
                                PriceCalculator.loadQuote(exchangeCode, stockCode);

                            }else {

                                // The second setting sends every exchange straight to the
                                // fragment's own loadQuote.
                                if (session.getUserSetting().CCOGPriceEnabled()) {

                                    quoteFragment.loadQuote(exchangeCode, stockCode);

                                } else {

                                    // useQuoteRequest stays false for exchanges other than SHA and SZA,
                                    // and also when the mapping lookup throws. Both cases end in
                                    // loadQuote.
                                    boolean useQuoteRequest = false;
                                    try {
                                        if (exchangeCode.equals("SHA") || exchangeCode.equals("SZA")) {
                                            String hkexCode = AHMapping.getInstance().hkexProductCode(stockCode, exchangeCode);
                                            String shaCode = AHMapping.getInstance().shaProductCode(stockCode, exchangeCode);

                                            // Only A-shares without any A/H mapping go through the quote request
                                            useQuoteRequest = (hkexCode == null && shaCode == null);

                                        }
                                    } catch (Throwable e) {}

                                    // Only unmapped A-shares get the same
                                    // request-plus-PriceCalculator path as the setting above.
                                    if (useQuoteRequest) {
                                        HashMap state = QuoteManager.buildRequestParams(exchangeCode, stockCode, productName);
                                        QuoteManager.getInstance().requestQuote(state);

                                        PriceCalculator.loadQuote(exchangeCode, stockCode);
                                    } else {

                                        quoteFragment.loadQuote(exchangeCode, stockCode);

                                    }
                                }

                            }
                        } else if (intent.getAction().equals("AYQuoteOrderAction")) {

                            // The enabled action picks what the order panel opens with; the
                            // disabled extra only closes an open panel.
                            String orderAction = (String)intent.getSerializableExtra("AYOrderActionEnabled");
                            String disabledAction = (String)intent.getSerializableExtra("AYOrderActionDisabled");

                            OrderInputFragment orderPanel = null;
                            // Closing runs first and does not depend on the enabled action, so one
                            // broadcast can close the panel and then open a new one.
                            if (disabledAction != null && OrderInputFragment.instance != null) {
                                orderPanel = OrderInputFragment.instance;
                                FragmentTransaction ft = orderPanel.getFragmentManager().beginTransaction();
                                ft.remove(orderPanel);
                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                                ft.commit();
                                // Clears the shared instance so the lookups below do not see the
                                // removed panel.
                                orderPanel = OrderInputFragment.instance = null;
                            }
                            // Without an enabled action the broadcast only closes the panel.
                            if (orderAction == null) {
                                return;
                            }

                            QuoteFragment quoteFragment = (QuoteFragment)target;
                            String stockCode = (String)intent.getSerializableExtra("AYStockCode");
                            String exchangeCode = null;
                            // With a stock code, the exchange and code are worked out as in the
                            // reload branch.
                            if (stockCode != null) {
                                String zeros = "";

                                exchangeCode = (String)intent.getSerializableExtra("AYExchangeCode");
                                if (exchangeCode == null) {
                                    exchangeCode = "HKEX";
                                    int countZero = 5 - stockCode.length();
                                    if(countZero > 0) {
                                        zeros = new String(new char[countZero]).replace("\0", "0");
                                        stockCode = zeros + stockCode;
                                    }
                                    if (stockCode.length()>5) {
                                        char c = stockCode.charAt(0);
                                        if (c=='6') {
                                            exchangeCode = "SHA";
                                        } else {
                                            exchangeCode = "SZA";
                                        }
                                    }

                                } else {
                                    stockCode = PriceCalculator.normalizeProductCode(stockCode, exchangeCode);
                                }

                            } else if(ClientSession.INSTANCE.getAvailExchange() != 0 && !quoteFragment.getActivity().getPackageName().equals("hk.com.lanberel.run.trade")){
                                // Without a stock code, the panel opens for the quote already on
                                // screen with action "12", but only when an exchange is available
                                // and the app's package is not the one named in the condition.
                                orderAction = "12";
                                OrderInputFragment.showOrderInput(quoteFragment, quoteFragment.orderContainerId, quoteFragment.quote.getExchangeCode(), quoteFragment.quote, orderAction);
                                return;
                            }else{
                                return;
                            }
                            String productName = (String)intent.getSerializableExtra("AYProductName");
                            // A missing product name becomes an empty string before it reaches the
                            // panel.
                            if (productName == null) productName = "";

                            // The same gate as above; when it fails, no panel opens and the
                            // quantity is ignored.
                            if ( ClientSession.INSTANCE.getAvailExchange() != 0 && !quoteFragment.getActivity().getPackageName().equals("hk.com.lanberel.run.trade")   ) {
                                OrderInputFragment.showOrderInputForProduct(quoteFragment, quoteFragment.orderContainerId, exchangeCode, stockCode, productName, orderAction);
                            } else {
                                return;
                            }
                            // The quantity is applied only after the panel is asked to open.
                            String qtyStr = (String)intent.getSerializableExtra("AYQty");
                            if (qtyStr==null) return;
                            // Copies the requested quantity into the open order panel
                            try {
                                // The panel may not be registered yet right after the open call;
                                // then the quantity is dropped.
                                orderPanel = OrderInputFragment.instance;
                                if (orderPanel == null) return;

                                order_response_order order = orderPanel.getOrderInputModel();
                                if (order==null) return;
                                String currentQty = order.qty;
                                // An equal quantity leaves the model and field untouched.
                                if (currentQty != null && currentQty.equals(qtyStr)) {
                                    return;
                                }
                                // Model and text field are both updated so they agree.
                                order.qty = qtyStr;
                                OrderInputFragment.instance.qtyEditText.setText(qtyStr);
                            } catch (Throwable e) {
                                // Any error while filling the quantity is dropped without a trace.
                                return;
                            }

                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
                break;
            case  8:
                if(intent!=null) {
                    String action = intent.getAction();
                    if (action.equals("CenterTabAction")) {
                        Objects.toString(intent.getSerializableExtra("TabItemKey"));
                        // The extra must be a CenterTab; another type throws ClassCastException,
                        // which nothing here catches.
                        CenterTab tab = (CenterTab)intent.getSerializableExtra("TabItemKey");
                        ((CenterTabHost)this.target).setCurrentTabItem(tab);
                        Objects.toString(intent.getSerializableExtra("TabItemKey"));
                    }
                }
                break;
            case  3:
                if(intent!=null) {
                    String action = intent.getAction();
                    if (action.equals("CoInfoTabAction")) {

                        CoInfoTab tab = (CoInfoTab)intent.getSerializableExtra("TabItemKey");
                        // This is the CoInfoFragment from the UI fragment package, not the
                        // app.market one that populateCoInfo uses.
                        hk.com.lanberel.ui.fragment.CoInfoFragment host = (hk.com.lanberel.ui.fragment.CoInfoFragment)this.target;
                        host.setCurrentTabItem(tab);
                        String stockCode = intent.getStringExtra("StockCodeKey");
                        // The tab switches even when the stock code is empty; only a non-empty
                        // code replaces the current one.
                        if(StringUtil.isNotEmpty(stockCode)) {
                            host.setStockCode(stockCode);
                        }
                    }
                }
                break;
            case  4:
                {
                    // Cast outside the try, so a wrong target type is not caught.
                    LongDescFragment fragment = (LongDescFragment)this.target;
                    if (intent != null) {
                        try {
                            CoInfoPhillip coInfo = (CoInfoPhillip)HttpConnectionManager.getInstance().resultObj;
                            // A null result shows an empty description.
                            String desc = coInfo != null ? coInfo.getLong_desc() : "";
                            fragment.descriptionText.setText(desc);
                            MarketInfoManager manager = MarketInfoManager.getInstance();
                            Activity activity = fragment.getActivity();
                            try {
                                // The progress dialog is dismissed on the UI thread through
                                // DialogDismisser, and only if it is showing.
                                Dialog dialog = manager.progressDialog;
                                if (dialog != null && dialog.isShowing()) {
                                    activity.runOnUiThread(new DialogDismisser(manager, 1));
                                }
                            } catch (Throwable tr) {
                                // A failed dismissal is caught here so the description already set
                                // stays in place.
                                tr.printStackTrace();
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }
                    break;
                }
            case  9:
                if(intent!=null) {
                    String action = intent.getAction();
                    if (action.equals("MarketIndexesTabAction")) {

                        // The extra must be a MarketIndexesTab.
                        MarketIndexesTab tab = (MarketIndexesTab)intent.getSerializableExtra("TabItemKey");
                        ((MarketIndexesTabHost)this.target).setCurrentTabItem(tab);
                    }
                }
                break;
            case  5:
                this.populateCoInfo(context, intent);
                break;
            case  10:
                {
                    // The cast sits outside the try, so a wrong target type is not caught.
                    MarketIndexesListFragment fragment = (MarketIndexesListFragment)this.target;
                    if (intent != null) {
                        try {
                            // The shared result must be an ArrayList; it becomes the fragment's
                            // list.
                            fragment.items = (ArrayList)
                                    HttpConnectionManager.getInstance().resultObj;
                            NewsListAdapter adapter = new NewsListAdapter(fragment.items);
                            // The adapter is stored on the fragment but not attached here; the
                            // runnable posted below, given this receiver and code 10, runs one
                            // second later.
                            adapter.hasLoadMore = false;
                            fragment.adapter = adapter;
                            AppContext.postDelayed(new ActionRunnable(this, 10), 1000L);
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }
                    break;
                }
            case  0:
                try {
                    if(intent!=null) {
                        String action = intent.getAction();
                        // Only this action moves the passcode setup screen on to registration; the
                        // cast is inside the try, so a wrong target is caught.
                        if (action.equals("receive_fingerprint")) {
                            ((SetupPasscodeReActivity) this.target).goToRegistration();
                        }
                    }

                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;
            case  7:
                if(intent!=null) {
                    String action = intent.getAction();
                    if (action.equals("MarketTabAction")) {
                        // The extra must be a MarketTab.
                        MarketTab tab = (MarketTab)intent.getSerializableExtra("TabItemKey");
                        ((MarketTabHost)this.target).setCurrentTabItem(tab);
                    }
                }
                break;
            default:
                if(intent!=null) {
                    String action = intent.getAction();

                    if (action.equals("NewsTabAction")) {
                        NewsTab tab = (NewsTab)intent.getSerializableExtra("TabItemKey");

                        // Every kind without its own case lands here, so its target must be a
                        // NewsTabHost.
                        NewsTabHost host = (NewsTabHost)this.target;
                        host.setCurrentTabItem(tab);

                        String stockCode = intent.getStringExtra("StockCodeKey");

                        if(StringUtil.isNotEmpty(stockCode)) {
                            // Assumes the tab switch above has made a NewsFragment the selected
                            // fragment; otherwise the cast throws.
                            NewsFragment news = (NewsFragment)host.getSelectedFragment();

                            // A stock code switches the news list to company news for that code,
                            // from the first page.
                            news.newsType = NewsTab.Company;
                            news.stockCode = stockCode;

                            news.page = 1;
                            // If the list does not exist yet, only the fields are set and no
                            // search text or refresh happens.
                            if (news.newsList != null) {
                                news.searchInput.setText(stockCode);
                                news.searchInput.clearFocus();
                                news.refreshMarketInfo();
                            }
                        }
                    }
                }
                break;
            case 6:
                {
                    WorldIndicesFragment fragment  = (WorldIndicesFragment) target;
                    if (intent != null) {
                        try {

                            // The shared result must be an ArrayList of world index items.
                            fragment.items = (ArrayList)
                                    HttpConnectionManager.getInstance().resultObj;
                            WorldIndexAdapter adapter = new WorldIndexAdapter(fragment.items);
                            // The adapter is built with loading off and stored on the fragment,
                            // not attached here.
                            adapter.loading = false;
                            fragment.adapter = adapter;
                            // Posts the runnable with code 8, not 6, one second later, handing it
                            // this receiver.
                            AppContext.postDelayed(new ActionRunnable(this, 8), 1000L);
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }
                    break;
                }
        }
    }
}
