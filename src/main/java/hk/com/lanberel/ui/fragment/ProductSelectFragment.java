/*
 * Lets the user pick an exchange from a spinner and then a product from an expandable list below
 * it. Picking an exchange opens the progress dialog and sends one enquiry, and the reply comes
 * back through the session callback. The fragment holds that callback only between onResume and
 * onPause. The list rows are drawn by a TreeAdapter that shares this fragment's group and tree
 * lists, so rebuilding the tree means changing those lists in place.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import app.receiver.ListItemClickListener;
import app.tree.TreeAdapter;
import app.tree.TreeNode;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;
import ui.dispatch.DispatchRunnable;

/**
 * Picks a product of an exchange from a tree of product groups. Choosing the exchange asks for its
 * product master (product_master_enq); the reply rebuilds the tree (DispatchRunnable kind 12),
 * keeping the products whose label contains the filter text.
 */
public class ProductSelectFragment extends BaseFragment implements ApiResponseListener, AdapterView.OnItemSelectedListener {
    public ArrayList<product_master_response_product> products = new ArrayList<product_master_response_product>();
    /**
     * Both lists go to the TreeAdapter by reference in onActivityCreated, and being final keeps
     * the fragment and the adapter on the same objects, so a rebuild must change their contents
     * rather than assign new lists.
     */
    public final ArrayList<TreeNode> groupItems = new ArrayList<TreeNode>();
    public final ArrayList<TreeNode> treeItems = new ArrayList<TreeNode>();
    /**
     * Replaced in onActivityCreated by the session's exchange master list, the same list the
     * spinner adapter holds, so a spinner position indexes it directly in onItemSelected.
     */
    public ArrayList<String> exchanges = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_derivative_select_1, container, false);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Spinner spinner = (Spinner) getView().findViewById(R.id.exchangeSelectSpinner);
        exchanges = ClientSession.INSTANCE.getExchangeMaster().getExchange();
        ArrayAdapter<String> exchangeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_exchange_select, exchanges);
        exchangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Android's Spinner reports its initial selection once laid out with a non-empty adapter,
        // so the first exchange's products are asked for without a tap.
        spinner.setAdapter(exchangeAdapter);
        spinner.setOnItemSelectedListener(this);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TreeAdapter treeAdapter = new TreeAdapter(groupItems, treeItems, inflater);
        ListView listView = (ListView) getView().findViewById(R.id.productSelectListView);
        listView.setAdapter(treeAdapter);
        // Taps on tree rows go to ListItemClickListener kind 18, which is given the same adapter
        // so it can resolve the row tapped.
        listView.setOnItemClickListener(new ListItemClickListener(treeAdapter, 18));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies reach this fragment and the UI context points at its activity only while it is
        // resumed; onPause clears both, so a reply that arrives while paused does not come here.
        ClientSession.INSTANCE.setCallback(this);
        ClientSession.INSTANCE.setUIContext((ExtendedActivity) getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientSession.INSTANCE.setCallback(null);
        ClientSession.INSTANCE.setUIContext(null);
    }

    public String getFilterString() {
        // Before the view exists, or if the field is missing, the filter is "", which every label
        // contains, so nothing is filtered out.
        EditText filter = getView() == null ? null : (EditText) getView().findViewById(R.id.filterEditText);
        return filter == null ? "" : filter.getText().toString();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((ExtendedActivity) getActivity()).showProgressDialog(false);
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "product_master_enq";
        // The spinner position picks the exchange code, e.g. position 0 sends the first code of
        // the exchange master list.
        message.exchange_code = exchanges.get(position);
        // The request goes out only when prepareRequest returns true; otherwise nothing is sent.
        if (request.prepareRequest()) {
            ClientSession.INSTANCE.sendRequest(request);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        // Replies of any other type are ignored. Calling run() directly does the rebuild on the
        // thread that delivered the reply instead of posting it.
        if (message instanceof product_master_response) {
            new DispatchRunnable(this, message, 12, false).run();
        }
    }
}
