/*
 * Shows a full-screen product search dialog, lists matching products and hands the chosen one to a
 * listener. onCreateDialog inflates the view, attaches a text watcher to the search box, and draws
 * an empty list and status. onResponse stores the returned products, sets statusId and redraws
 * both the status line and the list. A tap on a row passes the matching tableData entry to
 * callback and closes the dialog.
 */
package app.market;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchTextWatcher;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.handlers.FormButtonListener;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Product search dialog. Results reach onResponse because the dialog is registered as the
 * session's second callback in onCreateDialog, until onDestroy.
 */
public final class SearchDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, ApiResponseListener {
    /**
     * 0 shows the no-result text, 1 shows the loading text with the progress bar, and 2 shows the
     * has-result text. Any other value displays like 0.
     */
    public int statusId;
    /**
     * Exchange picked by the caller, read from the arguments with "" as the default. The search
     * runnable adds it to the request only when it is non-empty.
     */
    public String exchangeName;
    public ProductSelectListener callback;
    /**
     * Product rows from the last response, or null. Row positions in the list match indexes here
     * because populateList adds the rows in order.
     */
    public ArrayList tableData;
    public Timer searchTimer;
    public View dialogView;
    public EditText searchBox;

    /**
     * Builds a fresh adapter on every call, so earlier rows are replaced rather than merged. It
     * also looks up searchBox, which onCreateDialog relies on. A null tableData gives an empty
     * list.
     */
    public final void populateList() {
        ArrayList items = new ArrayList();
        androidx.appcompat.app.SearchResultAdapter adapter = new androidx.appcompat.app.SearchResultAdapter(this.getActivity(), 0, items, 6);
        this.searchBox = (EditText)this.dialogView.findViewById(R.id.serachBox);
        ListView listView = (ListView)this.dialogView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        for(int i = 0; this.tableData != null && i < this.tableData.size(); ++i) {
            product_lite_response_product product = (product_lite_response_product)this.tableData.get(i);
            String name = product.name;
            String productCode = product.product_code;
            String exchangeCode = product.exchange_code;
            ProductItem item = new ProductItem(productCode, name, exchangeCode);
            adapter.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Use this rather than the constructor, so the exchange reaches onCreateDialog through the
     * arguments bundle. A null exchange becomes "" there.
     */
    public static SearchDialogFragment newInstance(String selectedExchange) {
        SearchDialogFragment fragment = new SearchDialogFragment();
        fragment.searchTimer = null;
        Bundle arguments = new Bundle();
        arguments.putString("selectedExchangeString", selectedExchange);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * First resets to the no-result text with the bar hidden, then changes it for statusId 1 or 2.
     * Each call therefore fully reflects the current status.
     */
    public final void updateStatus() {
        ProgressBar progressBar = (ProgressBar)this.dialogView.findViewById(R.id.progressSearchBar);
        TextView statusText = (TextView)this.dialogView.findViewById(R.id.statusTextView);
        statusText.setText(R.string.searchdialogfragment_no_result);
        progressBar.setVisibility(View.GONE);
        int status = this.statusId;
        if(status == 1) {
            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(R.string.searchdialogfragment_loading);
        } else if(status == 2) {
            statusText.setText(R.string.searchdialogfragment_hv_result);
        }

    }

    @Override
    public final void onResponse(ApiRequest request, XMLApiResponseMessage message, int code) {
        // Messages of any other type are ignored and leave searchTimer unchanged. A
        // product_lite_response with null or zero products sets status 0 and empties the list; one
        // with products sets status 2 and shows them.
        if(message != null) {
            if(message instanceof product_lite_response) {
                product_lite_response response = (product_lite_response)message;
                if(response.products != null && response.products.size() > 0) {
                    this.tableData = response.products;
                    this.statusId = 2;
                    this.updateStatus();
                    this.populateList();
                } else {
                    this.tableData = null;
                    this.statusId = 0;
                    this.updateStatus();
                    this.populateList();
                }

                // Cleared after every handled product response, whether or not it had rows.
                this.searchTimer = null;
            }
        }

    }

    @Override
    public final void onEmpty() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        this.dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.search_dialog_fragment, null);
        // getArguments() must be non-null here, so the dialog has to be created through
        // newInstance.
        Bundle arguments = this.getArguments();
        this.exchangeName = arguments.getString("selectedExchangeString", "");
        ColorDrawable background = new ColorDrawable(16777215);
        background.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(background);
        dialog.getWindow().setContentView(this.dialogView);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.TOP;
        dialog.setCanceledOnTouchOutside(false);
        EditText searchField = (EditText)this.dialogView.findViewById(R.id.serachBox);
        searchField.addTextChangedListener(new SearchTextWatcher(this, 10));
        // populateList must run before the setFocusableInTouchMode call below, because it is what
        // assigns searchBox. Swapping the two would throw a NullPointerException.
        this.populateList();
        ClientSession session = ClientSession.INSTANCE;
        session.setSecondCallback(this);
        // The host activity must be an ExtendedActivity; any other activity throws
        // ClassCastException here.
        session.setUIContext((ExtendedActivity)this.getActivity());
        this.searchBox.setFocusableInTouchMode(true);
        this.updateStatus();
        this.dialogView.findViewById(R.id.backButton).setOnClickListener(new FormButtonListener(this, 17));
        return dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The dialog closes on any tap, even with no callback set. When a callback exists,
        // position indexes tableData, which lines up with the displayed rows.
        if(this.callback != null) {
            product_lite_response_product product = (product_lite_response_product)this.tableData.get(position);
            this.callback.onProductSelected(product);
        }

        this.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration only if it still points to this dialog, so a newer dialog that
        // registered later keeps receiving responses.
        if (ClientSession.INSTANCE.getSecondCallback() == this) {
            ClientSession.INSTANCE.setSecondCallback(null);
        }
    }

    public void setCallback(ProductSelectListener callback) {
        this.callback = callback;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setTableDataResult(ArrayList tableData) {
        this.tableData = tableData;
    }

    public ArrayList getTableDataResult() {
        return this.tableData;
    }

    public ProductSelectListener getCallback() {
        return this.callback;
    }
}
