/*
 * A list screen for trading orders. resumeChildren registers this fragment with ClientSession and
 * asks for orders: os_order, or order_enq for a single order's trades page under FILTER_ALL, and
 * ApiHelper.requestClientOrders under the two client filters. onMessageReceived answers in two
 * ways. A full order_response replaces the orders list, while an order_trade_notification_response
 * merges into, inserts or removes one entry. Each change runs refreshOrders, which pushes the
 * status filter and the three sort keys into orders and hands the result, displayedOrders, to the
 * adapter. The filter must be set before onActivityCreated, because that method uses it to choose
 * which buttons are wired.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.drawer.OrderHistoryAdapter;
import app.fragment.BaseFragment;
import app.fragment.BorderDrawable;
import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.SecOrderTradesActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_history;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import hk.com.lanberel.xml.model.order_trade_notification_response;
import app.auth.ui.ItemClickHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

/**
 * Fragment holding the order list; it is both the API response listener and the quote callback for
 * ClientSession while resumed.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class OrderHistoryFragment extends BaseFragment implements ApiResponseListener, QuoteCallback {

    // Shown and wired only under FILTER_CLIENT and FILTER_CLIENT_OTHER; under FILTER_ALL it is
    // found but set GONE.
    public Button statusFilterButton = null;

    // Looked up in onActivityCreated; the static apply*Sorting methods use these without a null
    // check, so they run only after that lookup.
    public Button sortByTimeButton = null;
    public Button sortByStatusButton = null;
    public Button sortByBuySellButton = null;

    //Filter variables
    public int filter = DEFAULT_FILTER;

    // Sort keys kept here and copied into orders on every refreshOrders, so they survive a full
    // list replacement from the server.
    public int timeSorting = order_history.OrderTimeSorting.None;
    public int statusSorting = order_history.OrderStatusSorting.None;
    public int buySellSorting = order_history.OrderBuySellSorting.None;

    // Status filter code applied by refreshOrders; forced back to ALL by updateFilterButtonText
    // while productFilterEnabled is true.
    public String orderStatusFilter = order_history.OrderFilterType.ALL;

    // Final, so product filtering in refreshOrders always uses the ALL code.
    public final String productFilterCode = order_history.OrderFilterType.ALL;
    // Read only in onActivityCreated, so setting it later does not change a header already shown.
    public String headerText = "";
    // When true, refreshOrders uses applySortingAndFilteringProduct and updateFilterButtonText
    // stops refreshing the list.
    public boolean productFilterEnabled = false;

    // The sorted and filtered view of orders that the adapter shows; rebuilt by each
    // refreshOrders.
    public order_history displayedOrders = null;
    // Master list that full responses replace and notifications edit; null until the first message
    // arrives.
    public order_history orders = null;
    public OrderHistoryAdapter adapter = null;

    public ListView listView = null;

    // When true, onActivityCreated hides the whole header layout instead of only the header text.
    public boolean headerLayoutHidden = false;

    /** The order whose trades page this is (SecOrderTradesActivity.EXTRA_ORDER); null lists the outstanding orders. */
    public order_response_order tradesOrder = null;

    // Intent extra key built from the package name at class load, so
    // ExtendedApplication.appContext must already be set when this class is first used.
    public static final String EXTRA_HEADER_VISIBLE = ExtendedApplication.appContext.getPackageName() + ".HEADER_VISIBLE";
    public static final boolean DEFAULT_HEADER_VISIBLE = true;

    // Selects which request resumeChildren sends, which response type onMessageReceived accepts
    // and which toolbar buttons are wired.
    public static final int FILTER_ALL = 10000;
    public static final int FILTER_CLIENT = 10001;
    public static final int FILTER_CLIENT_OTHER = 10002;
    public static final int DEFAULT_FILTER = FILTER_ALL;

    // Looks the header up in the activity's view tree. It swaps a plain colour background for a
    // BorderDrawable filled with the main colour, and any other background is left as it is.
    @Override
    public void initViews() {
        //Set Up Header
        TextView headerTextView = (TextView) getActivity().findViewById(R.id.orderHistoryHeaderTextView);
        if (headerTextView != null) {
            Drawable drawable = headerTextView.getBackground();
            if (drawable instanceof ColorDrawable) {
                BorderDrawable border = new BorderDrawable();
                border.setFillColor(ColorManager.INSTANCE.getMainColor());
                border.setSides(true, true, false, false);

                headerTextView.setBackgroundDrawable(border);
            }
        }
    }

    // Stores the time sort key and restyles its button. 0 gives the unselected colours with a down
    // arrow, 1 the selected colours with a down arrow, and any other value the selected colours
    // with an up arrow.
    public static void applyTimeSorting(OrderHistoryFragment fragment, final int sorting) {
        fragment.timeSorting = sorting;
        if (sorting == 0) {
            fragment.sortByTimeButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_background_colour));
            fragment.sortByTimeButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_text_colour));
            fragment.sortByTimeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
        } else if (sorting == 1) {
            fragment.sortByTimeButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            fragment.sortByTimeButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            fragment.sortByTimeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
        } else {
            fragment.sortByTimeButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            fragment.sortByTimeButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            fragment.sortByTimeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.up_arrow,0);
        }
        // The list is re-sorted here only through updateFilterButtonText. That method calls
        // refreshOrders only when product filtering is off and the filter button exists.
        fragment.updateFilterButtonText();
    }

    // Has two visual states only: 0 is unselected, and any other value is selected. Both keep the
    // down arrow.
    public static void applyStatusSorting(OrderHistoryFragment fragment, final int sorting) {
        fragment.statusSorting = sorting;
        if (sorting == 0) {
            fragment.sortByStatusButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_background_colour));
            fragment.sortByStatusButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_text_colour));
            fragment.sortByStatusButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
        } else {
            fragment.sortByStatusButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            fragment.sortByStatusButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            fragment.sortByStatusButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
        }
        fragment.updateFilterButtonText();
    }

    // Same three visual states as applyTimeSorting, applied to the buy/sell button.
    public static void applyBuySellSorting(OrderHistoryFragment fragment, final int sorting) {
        fragment.buySellSorting = sorting;
        if (sorting == 0) {
            fragment.sortByBuySellButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_background_colour));
            fragment.sortByBuySellButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_text_colour));
            fragment.sortByBuySellButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
        } else if (sorting == 1) {
            fragment.sortByBuySellButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            fragment.sortByBuySellButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            fragment.sortByBuySellButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
        } else {
            fragment.sortByBuySellButton.setBackgroundColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            fragment.sortByBuySellButton.setTextColor(fragment.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            fragment.sortByBuySellButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.up_arrow,0);
        }
        fragment.updateFilterButtonText();
    }

    @Override
    public final void onStatusMapUpdated(HashMap statusMap) {

    }

    // Routes a message by its class; other message classes change nothing.
    @Override
    public final void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId) {

        Objects.toString(message);

        // Under FILTER_ALL a cancelled order drops out of the list instead of being merged.
        boolean isFilterAll = (this.filter == FILTER_ALL);
        boolean result1 = true;
        if(message != null && message instanceof order_trade_notification_response){
            // On a single order's trades page, notifications for any other order are ignored.
            if (tradesOrder != null && !tradesOrder.order_no.equals(((order_trade_notification_response) message).order_no)) return;
            result1 = ExtendedApplication.debugMode;
            // Created lazily so a notification that comes before the first full response still
            // starts a list.
            if(orders == null){
                orders = new order_history();
            }
            message.toString();

            if(orders != null) {
                message.toString();

                boolean breakFlag = false;
                int i;
                order_trade_notification_response orderStatus;
                // The first matching order ends the search. Example under FILTER_ALL, with
                // notification A/"CAN" and list [B, A]: at i=0, B does not match, so merge(B) is
                // tried; if it returns false, A at i=1 matches with CAN and is removed.
                for (i = 0; i < orders.size(); i++) {

                    //Cancelled orders are removed from the ALL filter
                    if (isFilterAll
                            && orders.get(i).order_no.equals(
                            (orderStatus = ((order_trade_notification_response) message)).order_no)
                            && "CAN".equals(orderStatus.order_status)) {
                        orders.remove(i);
                        breakFlag = true;
                        break;
                    } else if (orders.get(i).merge((order_trade_notification_response) message)) {
                        breakFlag = true;
                        break;
                    }
                }

                // If nothing matched, the notification becomes a new order at the top. Under
                // FILTER_ALL a CAN for an order not in the list is dropped instead.
                if (!breakFlag && (!isFilterAll
                        || !"CAN".equals(((order_trade_notification_response) message).order_status))) {
                    orders.add(0, order_response_order.initWithNotificationData((order_trade_notification_response) message));
                }

                refreshOrders();
                // The footer's last-updated time follows the message; this assumes the host
                // activity is an ExtendedActivity.
                if(message.getLastUpdated()!=null) {
                    ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(message.getLastUpdated());
                }

                return;

            }

        } else if(message != null && message instanceof order_response){

            // Each filter accepts only the response type that matches its own request, so replies
            // meant for another list are ignored.
            if(this.filter == FILTER_ALL) {
                // Must match the a_type chosen in resumeChildren: os_order gives
                // os_order_response, and order_enq gives order_enq_response.
                if (!((order_response) message).type.equals(tradesOrder == null ? "os_order_response" : "order_enq_response")) {
                    return;
                }

                if(result1) {
                    order_response msg = (order_response) message;
                    if(msg.order != null){
                        int l = msg.order.size();

                    }
                }

            } else if(this.filter == FILTER_CLIENT) {
                if(!((order_response) message).type.equals("client_order_response")){
                    return;
                }

                if(result1) {
                    order_response msg = (order_response) message;
                    if(msg.order != null){
                        int l = msg.order.size();
                    }
                }

            } else if(this.filter == FILTER_CLIENT_OTHER){
                if(!((order_response) message).type.equals("client_order_other_response")){
                    return;
                }

                if(result1) {
                    order_response msg = (order_response) message;
                    if(msg.order != null){
                        int l = msg.order.size();

                    }
                }
            }

            // Reached only after the type check passes, or when filter is none of the three
            // constants, in which case no type check is made.
            order_response msg = (order_response) message;

            // A full response replaces the master list wholesale; earlier notification edits are
            // dropped.
            orders = order_history.orderHistoryFrom_order_response_order(msg.order);

            refreshOrders();

            if(message.getLastUpdated()!=null) {
                ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(message.getLastUpdated());
            }
        } else{
            result1 = ExtendedApplication.debugMode;
        }
    }

    @Override
    public final void onRefreshComplete() {

    }

    @Override
    public final void pauseChildren() {
        // Clears the callback and UI context that resumeChildren set on the shared ClientSession.
        ClientSession.INSTANCE.setSecondCallback(null);
        ClientSession.INSTANCE.setUIContext(null);
    }

    // Registers with ClientSession, reattaches the adapter and sends the request for the current
    // filter. Nothing is requested until onActivityCreated has found listView.
    @Override
    public final void resumeChildren() {
        ClientSession.INSTANCE.setSecondCallback(this);
        ClientSession.INSTANCE.setUIContext((ExtendedActivity)getActivity());

        if(listView!=null) {

            if(adapter!=null) {
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            if(this.filter == FILTER_ALL) {

                //Request the outstanding orders
                ApiRequest request = new ApiRequest();
                // tradesOrder must already be set (see onStart) for the single-order enquiry to be
                // chosen.
                request.getRequestMessage().a_type = tradesOrder == null ? "os_order" : "order_enq";
                request.getRequestMessage().order_no = tradesOrder == null ? null : tradesOrder.order_no;
                request.getRequestMessage().client_acc_code = ClientSession.INSTANCE.getClientAccCode();
                // When the request is not ready and the user is authenticated, a
                // register_order_trade request is sent instead. Any exception while building it is
                // swallowed.
                if (request.isReady()) {
                    ClientSession.INSTANCE.sendRequest(request);
                } else{
                    String clientAcc = ClientSession.INSTANCE.getClientAccCode();
                    if(ClientSession.INSTANCE.getClientAuthResponse()!=null&&ClientSession.INSTANCE.getClientAuthResponse().isUserAuth()){
                        try{
                            request = new ApiRequest();
                            request.getRequestMessage().a_type = "register_order_trade";
                            request.getRequestMessage().client_acc_code = clientAcc;
                            request.getRequestMessage().user_code = ClientSession.INSTANCE.getUserCode();
                            if(request.isReady()){
                                ClientSession.INSTANCE.sendRequest(request);
                            }
                        } catch (Throwable throwable){
                        }
                    }
                }
            } else if(this.filter == FILTER_CLIENT) {
                // Both client filters send the same request; the response type set by the server
                // is what onMessageReceived uses to tell them apart.
                ApiHelper.requestClientOrders();
            } else if(this.filter == FILTER_CLIENT_OTHER) {
                ApiHelper.requestClientOrders();
            }

        }

    }

    // Wires the toolbar from the filter value current at this moment; a later setFilter does not
    // rewire these buttons.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();

        if(((ExtendedActivity)getActivity()).getMenuBarFragment() != null) {
            ((ExtendedActivity)getActivity()).getMenuBarFragment().setVisible(false);
        }

        Intent intent = activity.getIntent();
        final boolean headerVisible = intent.getBooleanExtra(EXTRA_HEADER_VISIBLE, DEFAULT_HEADER_VISIBLE);

        TextView headerTextView = (TextView) getView().findViewById(R.id.orderHistoryHeaderTextView);

        // A missing header layout causes a NullPointerException here, which the catch swallows.
        if(headerLayoutHidden) {
            try {
                headerLayoutHidden = true;

                View headerLayoutView = getView().findViewById(R.id.headerLayout);
                headerLayoutView.setVisibility(View.GONE);

            } catch (Throwable e) {

            }
        } else {

            if (headerTextView != null && !headerVisible) {
                headerTextView.setVisibility(View.GONE);
            }

        }

        //cancel all
        ImageButton cancelAllImageButton = (ImageButton) getView().findViewById(R.id.cancelAllOrderImageButton);
        Button cancelAllOrderButton = (Button) getView().findViewById(R.id.cancelAllOrderButton);

        // This package uses a text cancel-all button instead of the image button. Under
        // FILTER_CLIENT and FILTER_CLIENT_OTHER both are hidden. Cancel-all is wired only for
        // FILTER_ALL in either case.
        if(getActivity().getPackageName().equals("hk.com.lanberel.posang" + ".trade")){
            cancelAllImageButton.setVisibility(View.GONE);
            cancelAllOrderButton.setVisibility(View.VISIBLE);

            if(this.filter == FILTER_ALL) {
                // ToolbarClickListener receives an index: 0 and 1 for cancel-all, 2 to 4 for the
                // three sort buttons and 5 for the status filter.
                cancelAllOrderButton.setOnClickListener(new ToolbarClickListener(this, 0));
            } else if(this.filter == FILTER_CLIENT || this.filter == FILTER_CLIENT_OTHER) {
                cancelAllImageButton.setVisibility(View.GONE);
                cancelAllOrderButton.setVisibility(View.GONE);
            }
        } else {

            if (cancelAllImageButton != null) {
                if (this.filter == FILTER_ALL) {
                    cancelAllImageButton.setOnClickListener(new ToolbarClickListener(this, 1));

                } else if(this.filter == FILTER_CLIENT) {
                    cancelAllImageButton.setVisibility(View.GONE);

                    if (cancelAllOrderButton != null) {
                        cancelAllOrderButton.setVisibility(View.GONE);
                    }
                } else if(this.filter == FILTER_CLIENT_OTHER) {
                    cancelAllImageButton.setVisibility(View.GONE);

                    if (cancelAllOrderButton != null) {
                        cancelAllOrderButton.setVisibility(View.GONE);
                    }
                }
            }
        }

        //sort
        this.sortByTimeButton = (Button) getView().findViewById(R.id.sortByTimeButton);
        if (this.sortByTimeButton != null) {
            this.sortByTimeButton.setOnClickListener(new ToolbarClickListener(this, 2));
        }

        this.sortByStatusButton = (Button) getView().findViewById(R.id.sortByOrderStatusButton);
        if (this.sortByStatusButton != null) {
            this.sortByStatusButton.setOnClickListener(new ToolbarClickListener(this, 3));
        }

        this.sortByBuySellButton = (Button) getView().findViewById(R.id.sortByBSButton);
        if (this.sortByBuySellButton != null) {
            this.sortByBuySellButton.setOnClickListener(new ToolbarClickListener(this, 4));
        }

        //filter
        statusFilterButton = (Button) getView().findViewById(R.id.orderStatusFilterButton);

        if (statusFilterButton != null) {

            if (this.filter == FILTER_CLIENT
                    || this.filter == FILTER_CLIENT_OTHER) {
                statusFilterButton.setVisibility(View.VISIBLE);
                statusFilterButton.setOnClickListener(new ToolbarClickListener(this, 5));

                updateFilterButtonText();
            } else if(this.filter == FILTER_ALL) {
                statusFilterButton.setVisibility(View.GONE);
            }

        }

        //Check if header layout should be hidden
        final ExtendedActivity extendedActivity = ((ExtendedActivity)getActivity());

        // When the header view exists it shows headerText; when it is missing, the footer bar is
        // hidden as well.
        if(headerTextView != null && !headerTextView.equals("")){
            headerTextView.setText(this.headerText);
        } else{
            if(headerTextView != null) {
                headerTextView.setVisibility(View.GONE);
            }

            if(extendedActivity.getFooterBarFragment() != null){
                extendedActivity.getFooterBarFragment().setVisible(false);
            }
        }


        // Goes through the public, non-final createAdapter so a subclass can supply its own
        // adapter.
        adapter = createAdapter();

        listView = (ListView) getView().findViewById(R.id.orderHistoryListView);

        if(listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickHandler(1));
        }
    }

    public OrderHistoryAdapter createAdapter() {
        return new OrderHistoryAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, leaving the fragment manager to add the view to the container.
        return inflater.inflate(R.layout.view_order_history, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();

        Bundle arguments = getArguments();
        // the trades page of one order: that order alone, with nothing to cancel all of
        if (arguments != null && arguments.get(SecOrderTradesActivity.EXTRA_ORDER) != null) {
            // Set here, after onActivityCreated, so the cancel-all listener may already be wired;
            // hiding the image button keeps it out of reach on this page.
            tradesOrder = (order_response_order) arguments.get(SecOrderTradesActivity.EXTRA_ORDER);
            View cancelAll = getView().findViewById(R.id.cancelAllOrderImageButton);
            if (cancelAll != null) cancelAll.setVisibility(View.GONE);
        }
    }

    // Builds the product choices. The first entry is the all-products label with the ALL code,
    // followed by one entry per product in orders. The HashSet merges entries that
    // ProductFilterItem's equals and hashCode treat as equal, and the rest are sorted by its
    // natural ordering. With orders null, only the ALL entry is returned.
    public ProductFilterList getProductDefault(){
        ProductFilterList defaultProducts = new ProductFilterList();
        defaultProducts.add(new ProductFilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_product), order_history.OrderFilterType.ALL));

        if(orders != null) {
            HashSet<ProductFilterItem> items = new HashSet<>();
            orders.forEach(order -> {
                ProductFilterItem item = new ProductFilterItem(order.stock_name, order.stock_code);

                items.add(item);
            });

            items.stream().sorted().forEach(item -> {
                defaultProducts.add(item);
            });

        }

        return defaultProducts;
    }

    // Sets the button label to the arrow-down string followed by the label that
    // ProductFilterList.findLabel finds for the status filter code in the default list.
    public final void updateFilterButtonText() {

        if(productFilterEnabled) {

            if (statusFilterButton != null) {

                // Product mode pins the status filter to ALL and, unlike the other branch, does
                // not refresh the list.
                orderStatusFilter = order_history.OrderFilterType.ALL;

                String defText = ProductFilterList.findLabel(ProductFilterList.getDefault(), orderStatusFilter);
                statusFilterButton.setText(getResources().getString(R.string.orderhistory_arrow_down) + defText);
            }

        } else {

            if(statusFilterButton != null) {
                String defText = ProductFilterList.findLabel(ProductFilterList.getDefault(), orderStatusFilter);

                statusFilterButton.setText(getResources().getString(R.string.orderhistory_arrow_down) + defText);

                refreshOrders();

            }
        }
    }

    public String getOrderStatusFilter() {
        return this.orderStatusFilter;
    }

    // Any exception is swallowed. A call before orders or adapter exist therefore throws a
    // NullPointerException inside the try and leaves the list unchanged.
    public final void refreshOrders() {
        try {

            if (orders != null) {
                orders.toString();
                if(displayedOrders != null){
                    displayedOrders.toString();
                }
            }

            //apply default sorting and filtering
            orders.setOrderStatusFilter(this.orderStatusFilter);

            orders.setOrderTimeSorting(this.timeSorting);
            orders.setOrderStatusSorting(this.statusSorting);
            orders.setOrderBuySellSorting(this.buySellSorting);

            int len = orders.size();

            if(productFilterEnabled) {

                orders.setProductFilterCode(this.productFilterCode);

                // The result goes to a separate list, so orders keeps every entry for later
                // notifications and filter changes.
                displayedOrders = orders.applySortingAndFilteringProduct();

            } else {
                displayedOrders = orders.applySortingAndFiltering();
            }

            len = orders.size();
            len = displayedOrders.size();

            // The adapter's data is replaced and then redrawn; without notifyDataSetChanged the
            // ListView would keep showing the old rows.
            adapter.setDataObject(displayedOrders);
            adapter.notifyDataSetChanged();

            len = orders.size();

        } catch(Throwable th) {
        }
    }

    /**
     * Asks the server for the orders again, with the same requests as when the list resumes.
     */
    public void reloadOrderHistory() {
        // Also re-registers with ClientSession and reattaches the adapter, as resumeChildren
        // always does.
        resumeChildren();
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    // Must be called before onActivityCreated for the buttons and before resumeChildren for the
    // request to follow the new value.
    public void setFilter(int filter) {
        this.filter = filter;
    }

    /**
     * Sets the order status filter and resets all sorting.
     *
     * @param orderStatusFilterCode A constant defined in {@link order_history.OrderFilterType}
     */
    public void setOrderStatusFilter(String orderStatusFilterCode) {
        // Only the stored keys are reset; the sort button colours stay as they are and the list
        // changes only at the next refreshOrders.
        this.timeSorting = order_history.OrderTimeSorting.None;
        this.statusSorting = order_history.OrderStatusSorting.None;
        this.buySellSorting = order_history.OrderBuySellSorting.None;

        this.orderStatusFilter = orderStatusFilterCode;
    }
}
