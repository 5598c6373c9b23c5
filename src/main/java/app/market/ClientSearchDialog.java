/*
 * Shows a full-screen translucent dialog with a search box, a status line and a client list. Text
 * changes in the search box go to a SearchTextWatcher, and the dialog registers itself with
 * ClientSession as its second callback. A managed-client enquiry reply replaces tableData, sets
 * the status and rebuilds the rows. Tapping a row switches to that client's account if it differs
 * from the current one, then closes the dialog.
 */
package app.market;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchTextWatcher;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.handlers.FormButtonListener;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_auth_response_client;
import hk.com.lanberel.xml.model.managed_client_acc_enq_response;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The client search dialog: a search box (serachBox) whose keyword, with the exchange passed in
 * "selectedExchangeString", drives a managed-client account enquiry. The matching clients are
 * listed; a pick switches the account as the account label's list does.
 */
public class ClientSearchDialog extends DialogFragment implements AdapterView.OnItemClickListener, ApiResponseListener {
    public String exchangeName = "";
    public View dialogView;
    public Timer searchTimer;
    public ArrayList<client_auth_response_client> tableData = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.search_dialog_fragment, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, or without this key, the exchange stays empty.
            exchangeName = arguments.getString("selectedExchangeString", "");
        }
        dialog.setContentView(dialogView);
        EditText searchBox = (EditText) dialogView.findViewById(R.id.serachBox);
        searchBox.setHint(R.string.client_search_hint);
        searchBox.addTextChangedListener(new SearchTextWatcher(this, 11));
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Fills the list from tableData, which is empty at first, and clears the status text,
        // since -1 is outside 0 to 2.
        populateList();
        updateStatus(-1);
        dialogView.findViewById(R.id.backButton).setOnClickListener(new FormButtonListener(this, 17));
        ClientSession.INSTANCE.setSecondCallback(this);
        return dialog;
    }

    /** Rows "code - name", as in the account label's list. */
    public void populateList() {
        ArrayList<String> rows = new ArrayList<>();
        for (client_auth_response_client client : tableData) {
            rows.add(client.client_acc_code + " - " + client.name);
        }
        ((ListView) dialogView.findViewById(R.id.listView)).setAdapter(new androidx.appcompat.app.SearchResultAdapter(getActivity(), 0, rows, 7));
    }

    /** 1 searching (progress shown), 2 clients found, 0 none found, any other value no text. */
    public void updateStatus(int status) {
        dialogView.findViewById(R.id.progressSearchBar).setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        // Indexed by status: 0 no result, 1 loading, 2 results. For example, updateStatus(2) hides
        // the progress bar and shows the results text.
        int[] texts = {R.string.searchdialogfragment_no_result, R.string.searchdialogfragment_loading, R.string.searchdialogfragment_hv_result};
        ((TextView) dialogView.findViewById(R.id.statusTextView)).setText(status >= 0 && status < 3 ? getString(texts[status]) : "");
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int code) {
        if (message instanceof managed_client_acc_enq_response) {
            // Replies of any other type are ignored. The rows are rebuilt from the new list, so a
            // row's position stays the index into tableData that onItemClick uses.
            tableData = ((managed_client_acc_enq_response) message).managed_client;
            updateStatus(tableData.isEmpty() ? 0 : 2);
            populateList();
            // Drops the reference to the search timer once its reply has arrived.
            searchTimer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String accountCode = tableData.get(position).client_acc_code;
        // Picking the account already in use only closes the dialog.
        if (!accountCode.equals(ClientSession.INSTANCE.getClientAccCode())) {
            ((ExtendedActivity) getActivity()).updateAccountCode(accountCode);
        }
        dismiss();
    }
}
