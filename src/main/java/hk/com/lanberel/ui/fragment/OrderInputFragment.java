/*
 * Builds and runs a single on-screen order entry form that edits an OrderInputOrderModel and hands
 * it to a confirmation dialog for a buy or sell. One shared fragment is kept in the static
 * instance field. Static entry points create that fragment, or reuse it while it is visible, then
 * fill its model from a quote or a product. Quote, lookup and order responses arrive through the
 * ClientSession callbacks and update the model. Widget events copy text back into the model
 * through readInputs, and refreshOrderView redraws every widget from the model, so the model is
 * the single source both directions pass through.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.fragment.BaseFragment;
import callback.UiListener;
import core.AppContext;
import app.common.PriceFormatter;
import config.AppConfig;
import app.dialog.OrderConfirmationDialog;
import ui.dispatch.DispatchRunnable;
import format.NumberFormatter;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.ProductLookupManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.xml.model.AYQuote;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.exchange_master_response_exchange_order_type;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_lite_response_product;
import hk.com.lanberel.xml.model.quote_enq_response_trade_info;
import hk.com.lanberel.xml.model.quote_enq_response_trade_info_settle_ccy;
import hk.com.lanberel.xml.model.response;
import intents.IntentFilterFactory;
import app.market.ProductSelectListener;
import app.market.SearchDialogFragment;
import app.ui.ConditionTypeItem;
import app.ui.DecimalInputFilter;
import app.ui.OrderValidityItem;
import pricing.PriceCalculator;
import util.ReceiverUtils;
import app.receiver.BroadcastDispatcher;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;
import task.ApplyQuoteTask;
import util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Order entry form that is both the widget listener and the session's response callback. It edits
 * one OrderInputOrderModel, shows a main panel or a condition-order panel in the same root layout,
 * and opens a confirmation dialog when Buy or Sell is pressed.
 */
public class OrderInputFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ApiResponseListener, QuoteCallback, CompoundButton.OnCheckedChangeListener, ProductSelectListener, UiListener {
    public ImageButton closeOrderInputButton, minusQtyButton, plusQtyButton, minusPriceButton, plusPriceButton,
            orderTypeHelpButton, conditionHelpButton, triggerPriceHelpButton, stopLimitPriceHelpButton;
    public Button exchangeSelectButton,
            orderValiditySelectButton, orderTypeSelectButton, orderExpiryDateSelectButton,
            conditionPanelButton,
            buyButton, sellButton,
            cancelConditionButton, okConditionButton,
            conditionSelectButton,currencySelectButton;

    public EditText productSelectEditText, priceEditText, qtyEditText, triggerPriceEditText, stopLimitPriceEditText
    , slTriggerPriceEditText;
    public TextView productNameTextView, triggerPriceCaptionTextView, stopLimitPriceCaptionTextView,totalAmountTextView;
    public ImageView conditionEnabledMarker;
    public CheckBox t1EnableCheckBox,keepSettingEnableCheckBox,slTriggerPriceEnableCheckBox,invalidEnableCheckBox;
    /**
     * The shared fragment that the static methods act on. It is replaced when a new form is
     * created and set to null when the close button removes it, so each static helper must
     * tolerate null.
     */
    public static OrderInputFragment instance;
    public SearchDialogFragment searchDialogFragment;
    /**
     * The order being edited; every widget is written from it by refreshOrderView and read back
     * into it by readInputs. It stays null until a setter runs, and most methods assume it is set.
     */
    public OrderInputOrderModel orderInputModel = null;
    /**
     * Inflated once on the first onCreateView and kept, so widget references survive later view
     * re-creation; showConditionPanel keeps exactly one of the two visible.
     */
    public View mainView = null, conditionView = null;
    /**
     * Vertical container holding mainView above conditionView. It is built only when null, which
     * makes the wiring block in onCreateView run once per fragment.
     */
    public LinearLayout rootLayout = null;
    public LinearLayout oddLotLayout = null;

    /**
     * Trade info for the current exchange and product, looked up when the currency button is
     * pressed; its settle currencies become the choices in the currency dialog.
     */
    public quote_enq_response_trade_info tradeInfo = null;

    /**
     * Mirrors the keep-setting checkbox. When true, onOrderResponse leaves the quantity alone
     * after an order number comes back, outside securities mode.
     */
    public boolean keepSetting = false;

    /**
     * Receiver registered in onCreateView for the goBackToQuickOrderInput action and unregistered
     * in onDestroyView.
     */
    public final BroadcastDispatcher goBackReceiver = new BroadcastDispatcher(this, 15);

    /**
     * Writes a quote price into the shared form's model and redraws the form with keepPrice false,
     * so the price field shows the new value. Nothing happens when no form exists, and any
     * exception, such as one raised before the views are inflated, is swallowed.
     */
    public static void updatePriceFromQuote(String price) {
        try {
            OrderInputFragment fragment = instance;

            if (fragment != null) {
                final OrderInputOrderModel model = fragment.getOrderInputModel();

                if (model != null) {
                    if (model.price == null || !model.price.equals(price)) {
                        model.price = price;
                    }
                }
                fragment.refreshOrderView(false);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * These four setters write a quote-supplied value straight into the model without redrawing,
     * so the widgets show it only after the next refresh. Each one needs orderInputModel to be
     * set.
     */
    public void setContractSizeFromQuotePrice(String contract_size) {
        orderInputModel.contract_size = contract_size;
    }

    public void setInvalidEnableCheckBoxFromQuotePrice(String hold_release_condition) {
        orderInputModel.hold_release_condition=hold_release_condition;

    }

    public void setPsCodeFromQuotePrice(String ps_code) {
        orderInputModel.ps_code = ps_code;
    }

    public void setT1EnableCheckBoxFromQuotePrice(String t1_session) {
        orderInputModel.t1_session=t1_session;
    }

    /**
     * Fills the price only when the model's price is null or blank. For example, a model price of
     * "" takes "12.5", while a price of "10" is left as it is. Unlike updatePriceFromQuote, it
     * writes the text field directly instead of calling refresh, so no other widget is redrawn.
     */
    public static void fillEmptyPrice(String price) {
        if (price != null) {
            try {
                OrderInputFragment fragment = instance;
                if (fragment != null) {
                    final OrderInputOrderModel model = fragment.getOrderInputModel();

                    if (model != null) {
                        if (model.price == null || model.price.trim().equals("")) {
                            model.price = price;
                            fragment.priceEditText.setText(price);
                        }
                    }
                }

            } catch (Throwable t) {
            }
        }
    }

    public static OrderInputFragment getSharedInstance() {
        return instance;
    }

    /**
     * Builds a fixed sample model. The product fields are set after resetExchange, so whatever
     * that call resets cannot overwrite them.
     */
    public static OrderInputOrderModel getTesting() {
        final OrderInputOrderModel model = new OrderInputOrderModel();

        model.enabled_order_action = "12";
        model.exchange_code = "HKEX";
        model.resetExchange();
        model.product_code = "00005";
        model.product_name = "hsbc name";
        model.lot_size = 400;
        return model;
    }

    /**
     * Opens the form for a quote. A form that is missing or hidden is replaced by a new fragment
     * and attached. A visible form keeps its model, or gets a default one, and has the quote
     * applied at once with forceUpdate true.
     */
    public static void showOrderInput(Fragment parent, int resId, String exchange, Quote quote, String enabled_order_action) {
        if (instance == null || !instance.isVisible()) {
            OrderInputOrderModel backupModel = null;

            // The new fragment's orderInputModel field starts as null, so the null check below
            // always falls back to getDefault on this path.
            instance = new OrderInputFragment();
            backupModel = instance.getOrderInputModel();
            if (backupModel == null) {
                backupModel = instance.getDefault();
            }
            instance.setOrderInputModel(backupModel);
            instance.attachTo(parent, resId);
            // The quote is applied 100 ms later through the app's delayed queue, not inline,
            // because the fragment transaction has only been committed at this point.
            AppContext.postDelayed(new ApplyQuoteTask(quote, exchange, enabled_order_action), 100L);
            // Without a quote nothing later sets the allowed action, so it is stored on the model
            // here.
            if (quote == null) {
                backupModel.enabled_order_action = enabled_order_action;
            }
        } else {
            final OrderInputOrderModel model = instance.getOrderInputModel();
            OrderInputOrderModel backupModel = null;

            if (model == null) {
                backupModel = instance.getDefault();
            } else {
                backupModel = model;
            }
            instance.setOrderInputModel(backupModel);
            // applyQuote with forceUpdate true and a non-null exchange only updates the allowed
            // action and refreshes. A null exchange falls through to the full quote path there.
            if (quote != null) {
                applyQuote(exchange, quote, enabled_order_action, true);
            } else {
                backupModel.enabled_order_action = enabled_order_action;
                instance.refresh();
            }
        }
    }

    /**
     * Opens the form for a product picked by code and name, with no quote. A visible form gets a
     * fresh default model with these fields written in and is redrawn. Otherwise a new fragment is
     * attached, and its widgets are filled when resumeChildren refreshes.
     */
    public static void showOrderInputForProduct(Fragment parent, int resId, String exchange_code, String product_code, String product_name,
                                                String enabled_order_action) {
        final boolean reuseInstance = (instance != null && instance.isVisible());

        if (reuseInstance) {
            OrderInputOrderModel backupModel = null;

            // Unlike showOrderInput, the visible form's current model is discarded here, so any
            // price, quantity or condition the user had entered is lost.
            backupModel = instance.getDefault();
            instance.setOrderInputModel(backupModel);
            backupModel.exchange_code = exchange_code;
            backupModel.product_code = product_code;
            backupModel.enabled_order_action = enabled_order_action;
            backupModel.product_name = product_name;
            instance.refresh();
        } else {
            OrderInputOrderModel backupModel = null;

            instance = new OrderInputFragment();
            backupModel = instance.getOrderInputModel();
            if (backupModel == null) {
                backupModel = instance.getDefault();
            }
            instance.setOrderInputModel(backupModel);
            backupModel.exchange_code = exchange_code;
            backupModel.product_code = product_code;
            backupModel.enabled_order_action = enabled_order_action;
            backupModel.product_name = product_name;
            instance.attachTo(parent, resId);
        }
    }

    /**
     * Merges a quote into the shared form's model. With forceUpdate and an exchange, only
     * enabled_order_action may change. Otherwise the quote's code, name, nominal price and lot
     * size are copied into the model when no field is being edited. In both paths the form redraws
     * only when something changed.
     */
    public static void applyQuote(String exchange_code, Quote data, String enabled_order_action,
                                  boolean forceUpdate) {
        // forceUpdate path: the quote's price and product are not copied here whichever branch
        // below runs; only a changed allowed action triggers a refresh.
        if (forceUpdate && exchange_code != null) {
            if (instance != null) {
                final OrderInputOrderModel model = instance.getOrderInputModel();
                boolean refresh = false;

                if (enabled_order_action != null && !enabled_order_action.equals(model.enabled_order_action)) {
                    model.enabled_order_action = enabled_order_action;
                    refresh = true;
                }
                if (instance.productSelectEditText.isFocused()) { // user is typing
                    if (refresh) {
                        instance.refresh();
                    }
                } else if (instance.qtyEditText.isFocused()) {
                    if (refresh) {
                        instance.refresh();
                    }
                } else if (exchange_code.equals(model.exchange_code)) {
                    // Keep other parameters that was provided by user.
                } else {
                    if (refresh) {
                        instance.refresh();
                    }
                }
            }
        } else {
            // Non-forced path: this dereferences data, so the caller must pass a non-null quote
            // whenever a form with a model exists.
            final OrderInputOrderModel model = instance != null ? instance.getOrderInputModel() : null;

            // Skip when there is no model or the user is editing something
            if (model != null && !instance.isUserEditingOrder()) {
                boolean refresh = false;
                String nominal, code, name;
                int lot;
                String quoteCode = data.getCode();

                if (quoteCode != null) {
                    quoteCode = quoteCode.trim();
                }
                // A blank or missing quote code clears the product and name, and a null exchange
                // defaults to HKEX so the equals calls below have a value.
                if (quoteCode == null || quoteCode.length() == 0) {
                    code = "";
                    name = "";
                    if (exchange_code == null) {
                        exchange_code = "HKEX";
                    }
                } else {
                    code = PriceCalculator.normalizeProductCode(quoteCode, exchange_code);

                    // infer the exchange from the code.
                    if (exchange_code == null) {
                        // Exchange inference, for example: "00005" (5 characters) gives HKEX,
                        // "600000" (starts with '6') gives SHA, and "000001" gives SZA.
                        if (code.length() <= 5) {
                            exchange_code = "HKEX";
                        } else if (code.charAt(0) == '6') {
                            exchange_code = "SHA";
                        } else {
                            exchange_code = "SZA";
                        }
                    }

                    name = data.getName();
                }
                nominal = NumberFormatter.formatNominal(data.nominal);
                lot = data.lot;

                // Same exchange and product: the user's price is kept unless it fails to parse
                // (null or not numeric) or is below 1e-9. For example, "0" or "" becomes the
                // quote's nominal price, while "12.5" stays.
                if (exchange_code.equals(model.exchange_code) && code.equals(model.product_code)) {
                    double modelPrice = 0;

                    try {
                        modelPrice = Double.parseDouble(model.price);
                    } catch (Throwable t) {
                        model.price = nominal;
                        refresh = true;
                    }
                    if (!refresh) {
                        if (modelPrice < 0.000000001) {
                            model.price = nominal;
                            refresh = true;
                        }
                    }
                } else {
                    // A different exchange or product takes the nominal price and empties the
                    // quantity, so a quantity typed for the old product is not carried over.
                    model.price = nominal;
                    // Clear qty.
                    model.qty = "";
                    refresh = true;
                }

                if (!code.equals(model.product_code)) {
                    model.product_code = code;
                    refresh = true;
                }
                // resetOrder runs on an exchange change. The price and product code are written
                // again after it, so the quote's values hold whatever resetOrder does to them.
                if (!exchange_code.equals(model.exchange_code)) {
                    final String backup_price = model.price;

                    model.exchange_code = exchange_code;
                    model.resetOrder();
                    model.price = backup_price;
                    model.product_code = code;
                    refresh = true;
                }
                if (!(name).equals(model.product_name)) {
                    model.product_name = name;
                    refresh = true;
                }
                if (model.lot_size != lot) {
                    model.lot_size = lot;
                    refresh = true;
                }
                if (enabled_order_action != null && !enabled_order_action.equals(model.enabled_order_action)) {
                    model.enabled_order_action = enabled_order_action;
                    refresh = true;
                }

                // refresh redraws every widget from the model, so it runs once, after all the
                // fields above have been merged.
                if (refresh) {
                    if (instance != null) {
                        instance.refresh();
                    }
                }
            }

        }
    }

    /**
     * Switches the form to another exchange. initOrder runs after the code is written, so its
     * setup sees the new exchange, and refresh then shows the result. The model must not be null.
     */
    public void setExchangeCode(String code) {
        final OrderInputOrderModel model = orderInputModel;

        {
            model.exchange_code = code;
            model.initOrder();

            refresh();
        }
    }

    /**
     * Handles a product chosen from the search dialog or resolved by onResponse. A per-exchange
     * setting picks between a blocking quote request, with a quote reload broadcast and a
     * PriceCalculator load, and a non-blocking request that is followed by a delayed dispatch 300
     * ms later.
     */
    @Override
    public final void onProductSelected(product_lite_response_product model) {
        final String name = model.name;
        final String exchange_code = model.exchange_code;
        String product_code = model.product_code;

        if (ClientSession.INSTANCE.getUserSetting().shouldApplyPriceFilterAfterSearch(exchange_code)) {


            HashMap map;
            final Intent intent = new Intent("AYQuoteReload");

            AppContext.getGlobalContext().sendBroadcast(intent);
            map = QuoteManager.buildRequestParams(exchange_code, product_code, name);
            QuoteManager.getInstance().requestQuote(map);
            PriceCalculator.loadQuote(exchange_code, product_code);
        } else {
            final HashMap map = QuoteManager.buildRequestParams(exchange_code, product_code, name);

            // Key 10002 carries the QUOTE_LOCAL_NON_BLOCK marker into the request parameters; the
            // other branch does not add it.
            map.put(10002, "QUOTE_LOCAL_NON_BLOCK");
            QuoteManager.getInstance().requestQuoteNonBlocking(map);
            ExtendedApplication.appContext.postDelayed(new DispatchRunnable(13, this, product_code, exchange_code), 300L);
        }
    }

    /**
     * Overide this method to change the main view.
     */
    public int getOrderInputMainResourceID() {
        return R.layout.view_orderinput_main;
    }

    /**
     * Overide this method to change the condition order setting view.
     */
    public int getOrderInputConditionOrder() {
        return R.layout.view_orderinput_condition_2;
    }

    /**
     * Override this method to change the exchange order type for the order
     * input.
     */
    public ListFilter.ListFilterInterface getExchangeOrderTypeFilter() {
        return ListFilter.getDefault();
    }

    /**
     * The validity choices depend on the model's current exchange, so the model must be set before
     * the validity dialog opens.
     */
    public ListFilter.ListFilterInterface getOrderValidityFilter() {
        return ClientSession.INSTANCE.getUserSetting().getSeOrderValidityFilter(getOrderInputModel().exchange_code);
    }

    /**
     * Any failure while reading the user setting falls back to the default filter, so the
     * condition dialog still opens.
     */
    public ListFilter.ListFilterInterface getConditionOrderTypeFilter() {
        try {
            return ClientSession.INSTANCE.getUserSetting().getConditionOrderTypesFilter();
        } catch (Throwable t) {
            return ListFilter.getDefault();
        }
    }

    /**
     * True while the product, price or quantity field has focus; applyQuote then skips the update
     * so typed text is not overwritten. Before onCreateView the fields are null, isFocused throws,
     * and the catch makes the result false.
     */
    public boolean isUserEditingOrder() {
        boolean result = false;

        try {
            Objects.toString(productSelectEditText);
            Objects.toString(priceEditText);
            Objects.toString(qtyEditText);
            if (productSelectEditText.isFocused() || priceEditText.isFocused() || qtyEditText.isFocused()) {
                result = true;
            }
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public void onQuoteData(HashMap data) {
    }

    /**
     * The order input builds and wires its views in onCreateView, so nothing is left to do here.
     */
    @Override
    public void initViews() {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onUiEvent() {
    }

    /**
     * On resume, this fragment takes over the session callback and UI context and guarantees a
     * model before refresh runs.
     */
    @Override
    public void resumeChildren() {
        final String exchangeCode;
        ClientSession.INSTANCE.setCallback(this);
        ClientSession.INSTANCE.setUIContext((ExtendedActivity) getActivity());
        if (getOrderInputModel() == null) {
            setOrderInputModel(getDefault());
        }
        refresh();
        // After refresh has written the model's exchange, a model with no product yet moves to the
        // user's default exchange when one is set, so the label and the order name the same one.
        exchangeCode = ClientSession.INSTANCE.getUserSetting().DefaultExchange;
        if (exchangeCode != null && !exchangeCode.equals(getOrderInputModel().exchange_code) && TextUtils.isEmpty(getOrderInputModel().product_code)) {
            setExchangeCode(exchangeCode);
        }
    }

    /**
     * Clears the session callback and context on pause so responses stop reaching a hidden form;
     * resumeChildren sets them again.
     */
    @Override
    public void pauseChildren() {
        ClientSession.INSTANCE.setCallback(null);
        ClientSession.INSTANCE.setUIContext(null);
    }


    @Override
    public final void onStatusMessage(String level, String status, String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reacts only to a response whose information text contains "order_no=". Any other message
     * leaves the form untouched.
     */
    @Override
    public final void onOrderResponse(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        if (message != null && message instanceof response) {
            if (message.information != null && message.information.length() > 0 && message.information.indexOf("order_no=") != -1) {
                // In securities mode the whole order is reset after a placed order; otherwise only
                // the quantity goes back to the default, and not even that when keepSetting is on.
                if (ClientSession.INSTANCE.getUserSetting().isSecuritiesMode()) {
                    getOrderInputModel().resetOrder();
                } else {
                    if (!keepSetting) {
                        orderInputModel.qty = "" + SettingManager.INSTANCE.getDefaultOrderQuantity();
                    }
                }
                refresh();
            }
        }
    }

    /**
     * Builds the root layout once and wires all listeners on the first call; later calls reuse it.
     * The remaining steps, such as hiding widgets, registering the receiver and clearing focus,
     * run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ClientSession.INSTANCE.setCallback(this);
        if (rootLayout == null) {
            // The fragment main view
            if (container != null) {
                rootLayout = new LinearLayout(container.getContext());
            } else {
                rootLayout = new LinearLayout(ExtendedApplication.contextOf(this));
            }

            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 40 dp is converted to pixels for the current screen; at a density of 2.0 that is an
            // 80 px bottom margin.
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            rootLayout.setLayoutParams(lp);
            // Fill it with Main and Condition Panel View
            if (mainView == null) {
                mainView = inflater.inflate(getOrderInputMainResourceID(), container, false);
                conditionEnabledMarker = (ImageView) mainView.findViewById(R.id.conditionEnabledMarker);
                closeOrderInputButton = (ImageButton) mainView.findViewById(R.id.closeOrderInputButton);
                minusQtyButton = (ImageButton) mainView.findViewById(R.id.minusQtyButton);
                plusQtyButton = (ImageButton) mainView.findViewById(R.id.plusQtyButton);
                minusPriceButton = (ImageButton) mainView.findViewById(R.id.minusPriceButton);
                plusPriceButton = (ImageButton) mainView.findViewById(R.id.plusPriceButton);
                orderTypeHelpButton = (ImageButton) mainView.findViewById(R.id.orderTypeHelpButton);
                exchangeSelectButton = (Button) mainView.findViewById(R.id.exchangeSeletButton);
                currencySelectButton = (Button) mainView.findViewById(R.id.currencySeletButton);
                orderValiditySelectButton = (Button) mainView.findViewById(R.id.orderValiditySelectButton);
                orderTypeSelectButton = (Button) mainView.findViewById(R.id.orderTypeSelectButton);
                orderExpiryDateSelectButton = (Button) mainView.findViewById(R.id.orderExpiryDateSelectbutton);
                conditionPanelButton = (Button) mainView.findViewById(R.id.conditionPanelButton);
                buyButton = (Button) mainView.findViewById(R.id.orderinputBuyButton);
                sellButton = (Button) mainView.findViewById(R.id.orderinputSellButton);
                oddLotLayout = (LinearLayout) mainView.findViewById(R.id.oddLotLinearLayout);
                t1EnableCheckBox = (CheckBox) mainView.findViewById(R.id.t1EnableCheckBox);
                // These checkboxes and the stop-loss trigger field exist only in some layouts, so
                // each is wired only when findViewById returns it. Later code null-checks them for
                // the same reason.
                if (t1EnableCheckBox != null) {
                    t1EnableCheckBox.setOnCheckedChangeListener(this);
                }
                slTriggerPriceEnableCheckBox = (CheckBox) mainView.findViewById(R.id.slTriggerPriceEnableCheckBox);
                if (slTriggerPriceEnableCheckBox != null) {
                    slTriggerPriceEnableCheckBox.setOnCheckedChangeListener(this);
                }
                slTriggerPriceEditText = (EditText) mainView.findViewById(R.id.slTriggerPriceEditText);
                if (slTriggerPriceEditText != null) {
                    slTriggerPriceEditText.setOnFocusChangeListener(this);
                    slTriggerPriceEditText.setOnEditorActionListener(this);
                }
                keepSettingEnableCheckBox = (CheckBox) mainView.findViewById(R.id.keepSettingEnableCheckBox);
                if (keepSettingEnableCheckBox != null) {
                    keepSettingEnableCheckBox.setOnCheckedChangeListener(this);
                }
                invalidEnableCheckBox = (CheckBox) mainView.findViewById(R.id.invalidEnableCheckBox);
                if (invalidEnableCheckBox != null) {
                    invalidEnableCheckBox.setOnCheckedChangeListener(this);
                }

                closeOrderInputButton.setOnClickListener(this);
                minusQtyButton.setOnClickListener(this);
                plusQtyButton.setOnClickListener(this);
                minusPriceButton.setOnClickListener(this);
                plusPriceButton.setOnClickListener(this);
                exchangeSelectButton.setOnClickListener(this);
                if (currencySelectButton!=null) {
                    currencySelectButton.setOnClickListener(this);
                }


                orderValiditySelectButton.setOnClickListener(this);
                orderTypeSelectButton.setOnClickListener(this);
                orderTypeHelpButton.setOnClickListener(this);
                orderExpiryDateSelectButton.setOnClickListener(this);
                conditionPanelButton.setOnClickListener(this);
                buyButton.setOnClickListener(this);
                sellButton.setOnClickListener(this);
                productSelectEditText = (EditText) mainView.findViewById(R.id.productSelectEditText);
                // With auto-complete search, a touch on the product field starts the search;
                // otherwise text changes do. Both helpers receive this fragment as their listener.
                if (AppConfig.getInstance().getAutoCompleteSearch()) {
                    productSelectEditText.setOnTouchListener(new androidx.appcompat.widget.ScreenTouchListener(this, 4));
                } else {
                    productSelectEditText.addTextChangedListener(new androidx.appcompat.widget.SearchTextWatcher(this, 4));
                }
                if (getActivity().getPackageName().contains("hk.com.lanberel.hsing.trade")){
                    productSelectEditText.setOnClickListener(new androidx.appcompat.app.ScreenClickListener(this, 22));
                }
                priceEditText = (EditText) mainView.findViewById(R.id.priceEditText);
                qtyEditText = (EditText) mainView.findViewById(R.id.qtyEditText);
                productSelectEditText.setOnFocusChangeListener(this);
                priceEditText.setOnFocusChangeListener(this);
                qtyEditText.setOnFocusChangeListener(this);
                productSelectEditText.setOnEditorActionListener(this);
                priceEditText.setOnEditorActionListener(this);
                qtyEditText.setOnEditorActionListener(this);

                // Input validation of the price and quantity fields
                if (ClientSession.INSTANCE.getUserSetting().isDerivativesMode()) {
                    priceEditText.setFilters(new InputFilter[]{new DecimalInputFilter(9)});
                    priceEditText.addTextChangedListener(new InputFormatWatcher(this, 0));
                }
                if (!getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                    qtyEditText.addTextChangedListener(new InputFormatWatcher(this, 1));
                }

                // The total-amount row is shown only when the setting allows it, and only then is
                // totalAmountTextView set; refreshOrderView skips the total while it is null.
                try {
                    if (ClientSession.INSTANCE.getUserSetting().SecOrderInputShowTotalAmount()) {
                        totalAmountTextView = (TextView) mainView.findViewById(R.id.totalAmountTextView);
                        mainView.findViewById(R.id.totalAmountLayout).setVisibility(View.VISIBLE);
                    }
                } catch (Throwable t) {
                }
                productNameTextView = (TextView) mainView.findViewById(R.id.productNameTextView);

            }
            if (conditionView == null) {

                conditionView = inflater.inflate(getOrderInputConditionOrder(), container, false);
                cancelConditionButton = (Button) conditionView.findViewById(R.id.cancelConditionButton);
                okConditionButton = (Button) conditionView.findViewById(R.id.okConditionButton);
                conditionHelpButton = (ImageButton) conditionView.findViewById(R.id.conditionHelpButton);
                triggerPriceHelpButton = (ImageButton) conditionView.findViewById(R.id.triggerPriceHelpButton);
                stopLimitPriceHelpButton = (ImageButton) conditionView.findViewById(R.id.stopLimitPriceHelpButton);
                conditionSelectButton = (Button) conditionView.findViewById(R.id.conditionSelectButton);
                cancelConditionButton.setOnClickListener(this);
                okConditionButton.setOnClickListener(this);
                conditionHelpButton.setOnClickListener(this);
                triggerPriceHelpButton.setOnClickListener(this);
                stopLimitPriceHelpButton.setOnClickListener(this);
                conditionSelectButton.setOnClickListener(this);
                triggerPriceEditText = (EditText) conditionView.findViewById(R.id.triggerPriceEditText);
                stopLimitPriceEditText = (EditText) conditionView.findViewById(R.id.stopLimitPriceEditText);
                triggerPriceEditText.setOnFocusChangeListener(this);
                stopLimitPriceEditText.setOnFocusChangeListener(this);
                triggerPriceEditText.setOnEditorActionListener(this);
                stopLimitPriceEditText.setOnEditorActionListener(this);

                triggerPriceCaptionTextView = (TextView) conditionView.findViewById(R.id.triggerPriceCaptionTextView);
                stopLimitPriceCaptionTextView = (TextView) conditionView.findViewById(R.id.stoplimitPriceCaptionTextView);
            }
            // Both panels are added, and then the condition panel is hidden so the form opens on
            // the main panel.
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.addView(mainView);
            rootLayout.addView(conditionView);
            showConditionPanel(false);
            rootLayout.setOnClickListener(this);
            // The trigger and stop-limit formatters are attached only when futures condition
            // orders are supported.
            if (ClientSession.INSTANCE.getUserSetting().FUTURES_CONDITION_ORDER_SUPPORT()) {
                triggerPriceEditText.addTextChangedListener(new InputFormatWatcher(this, 2));
                stopLimitPriceEditText.addTextChangedListener(new InputFormatWatcher(this, 3));
            }
        }

        if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
            closeOrderInputButton.setVisibility(View.GONE);
        }
        if (oddLotLayout != null) {
            oddLotLayout.setVisibility(View.GONE);
        }
        // Register receiver.
        if (getContext() != null) {
            final IntentFilter filter = IntentFilterFactory.create("goBackToQuickOrderInput");

            ReceiverUtils.registerReceiver(getContext(), goBackReceiver, filter);
        }

        // The root takes focus and the three input fields drop it. Otherwise a focused field would
        // be blanked by onFocusChange and would block quote updates through isUserEditingOrder.
        rootLayout.setFocusableInTouchMode(true);
        productSelectEditText.clearFocus();
        priceEditText.clearFocus();
        qtyEditText.clearFocus();
        rootLayout.requestFocus();

        if (instance != null && instance.getOrderInputModel() != null) {
            instance.isUserEditingOrder();
        }

        return rootLayout;
    }

    /**
     * Broadcasts a quote reload for the typed code. The exchange in the intent is read from the
     * model, not from the exchange_code argument.
     */
    public void sendQuoteReload(String exchange_code, final String code) {
        final Intent intent = AppContext.buildIntent("AYQuoteReload", "AYStockCode", code, "AYExchangeCode", getOrderInputModel().exchange_code);

        AppContext.getGlobalContext().sendBroadcast(intent);
    }

    /**
     * If the hosting activity's intent carries a PRICE_QUOTE extra, a fresh model for that quote's
     * exchange is built with its product, name, nominal price and the default quantity. Otherwise
     * an existing model is kept and only a missing one is replaced by the default.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        AYQuote priceQuote = null;

        try {
            final Intent intent = getActivity().getIntent();
            if (intent != null) {
                if (intent.getExtras() != null) {
                    priceQuote = (AYQuote) intent.getExtras().get("PRICE_QUOTE");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            priceQuote = null;
        }
        if (priceQuote != null) {
            getOrderInputModel();
            OrderInputOrderModel backupModel = null;

            backupModel = newOrderModel(priceQuote.exchange_code);
            setOrderInputModel(backupModel);
            backupModel.product_code = priceQuote.product_code;
            {
                backupModel.enabled_order_action = "12";
            }
            backupModel.product_name = priceQuote.product_name;
            backupModel.price = priceQuote.nominalString;
            backupModel.qty = "" + SettingManager.INSTANCE.getDefaultOrderQuantity();
        } else {
            if (getOrderInputModel() == null) {
                setOrderInputModel(getDefault());
            }
        }
    }

    /**
     * Maps each checkbox to the model. T1 writes Y or N, stop-loss writes condition_code "SL", and
     * invalid writes hold_release_condition "HOLD" or "N". Keep-setting only flips the keepSetting
     * flag.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == t1EnableCheckBox) {
            if (isChecked) {
                orderInputModel.t1_session = "Y";
            } else {
                orderInputModel.t1_session = "N";
            }
            refreshOrderView(true);
        } else if (buttonView== slTriggerPriceEnableCheckBox){
            // Checking stop-loss disables the invalid checkbox, and checking invalid disables
            // stop-loss, so at most one of the two can be switched on from the UI. Unchecking
            // stop-loss also clears the trigger price.
            if (isChecked){
                orderInputModel.condition_code="SL";
                if (invalidEnableCheckBox!=null){
                    invalidEnableCheckBox.setEnabled(false);
                    invalidEnableCheckBox.setAlpha(0.5f);
                }
            } else{
                orderInputModel.condition_code="";
                orderInputModel.trigger_price="";
                if (invalidEnableCheckBox!=null){
                    invalidEnableCheckBox.setEnabled(true);
                    invalidEnableCheckBox.setAlpha(1f);
                }
            }
            refreshOrderView(true);
        } else if (buttonView== keepSettingEnableCheckBox){
            if (isChecked){
                keepSetting=true;
            } else{
                keepSetting=false;
            }
        } else if (buttonView== invalidEnableCheckBox){
            if (isChecked){
                orderInputModel.hold_release_condition="HOLD";
                if (slTriggerPriceEnableCheckBox!=null){
                    slTriggerPriceEnableCheckBox.setEnabled(false);
                    slTriggerPriceEnableCheckBox.setAlpha(0.5f);
                }
            } else{
                orderInputModel.hold_release_condition="N";
                if (slTriggerPriceEnableCheckBox!=null){
                    slTriggerPriceEnableCheckBox.setEnabled(true);
                    slTriggerPriceEnableCheckBox.setAlpha(1f);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Typed text is copied into the model before any action, so the plus and minus steps, the
        // dialogs and Buy or Sell all work from what is on screen.
        readInputs();
        // Removing the fragment and nulling instance makes the next showOrderInput create a new
        // form instead of reusing this one.
        if (view == closeOrderInputButton) {
            final FragmentManager fm = getFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();

            ft.remove(this);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.commit();
            instance = null;
        } else if (view == minusQtyButton) {
            // The minus buttons pass 1 and the plus buttons pass 0 to the model's update methods;
            // readInputs passes 2.
            getOrderInputModel().updateQty(1);
            refresh();
        } else if (view == plusQtyButton) {
            getOrderInputModel().updateQty(0);
            refresh();
        } else if (view == minusPriceButton) {
            getOrderInputModel().updatePrice(1);
            refresh();
        } else if (view == plusPriceButton) {
            getOrderInputModel().updatePrice(0);
            refresh();
        } else if (view == exchangeSelectButton) {
            final String yes = "Y";
            int totalExchangeCount = 0;

            for (int i = 0, s = ClientSession.INSTANCE.getExchangeMaster().exchange.size(); i < s; i++) {
                String value = ClientSession.INSTANCE.getExchangeMaster().exchange.get(i).disallow_order_input;

                if (value == null || !value.equals(yes)) {
                    if ((getActivity().getPackageName().equals("hk.com.lanberel.posang.trade"))
                            && ((ClientSession.INSTANCE.getExchangeMaster().exchange.get(i).exchange_code).equals("HKEX"))) {

                    } else {
                        totalExchangeCount++;
                    }
                }
            }
            String[] entries = new String[totalExchangeCount];
            int k = 0;

            for (int i = 0, s = ClientSession.INSTANCE.getExchangeMaster().exchange.size(); i < s; i++) {
                String value = ClientSession.INSTANCE.getExchangeMaster().exchange.get(i).disallow_order_input;

                if (value == null || !value.equals(yes)) {
                    if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                        if (!ClientSession.INSTANCE.getExchangeMaster().exchange.get(i).exchange_code.equals("HKEX")) {
                            entries[k] = ClientSession.INSTANCE.getExchangeMaster().exchange.get(i).exchange_code;
                            k++;
                        }
                    } else {
                        entries[k] = ClientSession.INSTANCE.getExchangeMaster().exchange.get(i).exchange_code;
                        k++;
                    }
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Dialog);

            // The last argument of OptionSelectListener differs per list: 0 validity, 1 order
            // type, 2 condition, 3 currency and 4 exchange. Each list passes the values array that
            // matches its labels position for position.
            builder.setItems(entries, new OptionSelectListener( this, entries, 4));
            builder.show();
        } else if (view == orderValiditySelectButton) {
            ArrayList<OrderValidityItem> orderValidityList = ListFilter.filterArray(getDefaultOrderValidity(), getOrderValidityFilter());
            ArrayList<String> entryList = new ArrayList<String>();
            ArrayList<String> valueList = new ArrayList<String>();

            for (OrderValidityItem item : orderValidityList) {
                valueList.add(item.value);
                entryList.add(item.label);
            }

            final String[] entries = entryList.toArray(new String[entryList.size()]);
            final String[] entryValues = valueList.toArray(new String[valueList.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Dialog);

            builder.setItems(entries, new OptionSelectListener( this, entryValues, 0));
            builder.show();
        } else if (view == orderTypeSelectButton) {
            // The order types are those the exchange master lists for the model's exchange,
            // narrowed by the overridable filter. Raw type codes go into the values, and localized
            // names into the labels.
            ArrayList<exchange_master_response_exchange_order_type> orderTypes = ListFilter.filterArray(ClientSession.INSTANCE.getExchangeMaster().getExchangeOrderType(getOrderInputModel().exchange_code),
                    getExchangeOrderTypeFilter());
            ArrayList<String> entryList = new ArrayList<String>();
            ArrayList<String> valueList = new ArrayList<String>();

            for (exchange_master_response_exchange_order_type orderType : orderTypes) {
                valueList.add(orderType.ordertype);

                String typeKey = orderType.ordertype;

                // Label key example: a blank type becomes "orderhistory_type_PL", and a type "A B"
                // becomes "orderhistory_type_A_B". refreshOrderView builds the button text the
                // same way.
                if (typeKey == null || typeKey.equals("")) {
                    typeKey = "PL";
                }
                // Replace white space with underscope to identify the order
                // type;
                if (typeKey.contains(" ")) {
                    typeKey = typeKey.replace(" ", "_");
                }
                // Return the order type name according to order type value;

                typeKey = "orderhistory_type_" + typeKey;
                String name = LanguageManager.getLocalizedString(typeKey);

                entryList.add(name);
            }
            final String[] entries = entryList.toArray(new String[entryList.size()]);
            final String[] entryValues = valueList.toArray(new String[valueList.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Dialog);

            builder.setItems(entries, new OptionSelectListener( this, entryValues, 1));
            builder.show();
        } else if (view == orderExpiryDateSelectButton) {

            int minDate = 0;
            int maxDate = 0;

            // The picker's upper bound is the configured offset. When holidays are counted, it
            // becomes the holiday count plus the day offset minus 1; for example, a count of "2"
            // and an offset of "5" give 6. Both strings are parsed as integers.
            maxDate = ClientSession.INSTANCE.getUserSetting().OrderExpiryDateOffset();


            if (ClientSession.INSTANCE.getUserSetting().OrderExpiryDateOffsetIncHoliday() > 0) {
                String count = ClientSession.INSTANCE.getExchangeHolidayCount().getExchangeHolidayCount(getOrderInputModel().exchange_code);
                String offset = ClientSession.INSTANCE.getExchangeHolidayCount().getDay_offset();

                maxDate = Integer.parseInt(count) + Integer.parseInt(offset)-1;
            }

            final boolean isGTW = "GTW".equals(orderInputModel.order_validity);
            // GTW replaces the range with UiHelper offsets 2 and 6. The lower bound is
            // applied only when it is below the upper one; otherwise it stays 0.
            if (isGTW) {
                final int weekStart = UiHelper.getDayOffset(2);
                maxDate = UiHelper.getDayOffset(6);
                if (weekStart < maxDate) {
                    minDate = weekStart;
                }
            }


            UiHelper.showDatePicker(getActivity(), new ValidityDateListener(1, this), minDate, maxDate);
        } else if (view == conditionPanelButton) {
            // The condition settings are backed up before the panel opens, so Cancel can restore
            // them and OK can replace them.
            getOrderInputModel().backupConditionOrderSetting();
            showConditionPanel(true);
        } else if (view == buyButton) {
            // Buy and Sell stop here when a GTD or GTW order has no expiry date. The message is
            // shown by isExpiryDateValid.
            if (!isExpiryDateValid()) {
                return;
            }
            // The fragment becomes the callback again so that onOrderResponse receives the result
            // of the order placed from the dialog.
            ClientSession.INSTANCE.setCallback(this);

            OrderInputOrderModel order = getOrderInputModel();

            order.bs_flag = "B";
            order.validInput();
            OrderConfirmationDialog.newInstance(order, "0").show(getFragmentManager(), "");
        } else if (view == sellButton) {
            if (!isExpiryDateValid()) {
                return;
            }
            ClientSession.INSTANCE.setCallback(this);

            OrderInputOrderModel order = getOrderInputModel();

            order.bs_flag = "S";
            order.validInput();
            OrderConfirmationDialog.newInstance(order, "0").show(getFragmentManager(), "");
        } else if (view == cancelConditionButton) {
            showConditionPanel(false);
            getOrderInputModel().restoreConditionOrderSetting();
            refresh();
        } else if (view == okConditionButton) {
            showConditionPanel(false);
            getOrderInputModel().saveConditionOrderSetting(getOrderInputModel().condition_code,
                    triggerPriceEditText.getText().toString(),
                    stopLimitPriceEditText.getText().toString());
            refresh();
        } else if (view == orderTypeHelpButton) {
            Intent intent = new Intent(getActivity(), SecWebViewActivity.class);

            intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
            intent.putExtra(SecWebViewActivity.URL_KEY, ExtendedApplication.ORDER_TYPE_HELP_URL);
            getActivity().startActivity(intent);
        } else if (view == conditionHelpButton) {
            Intent intent = new Intent(getActivity(), SecWebViewActivity.class);

            intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
            intent.putExtra(SecWebViewActivity.URL_KEY, ExtendedApplication.CONDITION_HELP_URL);
            getActivity().startActivity(intent);
        } else if (view == triggerPriceHelpButton) {
            Intent intent = new Intent(getActivity(), SecWebViewActivity.class);

            intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
            intent.putExtra(SecWebViewActivity.URL_KEY, ExtendedApplication.TRIGGER_PRICE_HELP_URL);
            getActivity().startActivity(intent);
        } else if (view == stopLimitPriceHelpButton) {
            Intent intent = new Intent(getActivity(), SecWebViewActivity.class);

            intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
            intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
            intent.putExtra(SecWebViewActivity.URL_KEY, ExtendedApplication.STOP_LIMIT_PRICE_HELP_URL);
            getActivity().startActivity(intent);
        } else if (view == conditionSelectButton) {
            ArrayList<ConditionTypeItem> conditionLabels = ListFilter.filterArray(ConditionTypeItem.getDefault(), getConditionOrderTypeFilter());
            ArrayList<String> entriesList = new ArrayList<>();
            ArrayList<String> entryValueList = new ArrayList<String>();

            for (ConditionTypeItem item : conditionLabels) {
                entryValueList.add(item.value);
                entriesList.add(item.label);
            }

            final String[] entries = entriesList.toArray(new String[entriesList.size()]);
            final String[] entryValues = entryValueList.toArray(new String[entryValueList.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Dialog);

            builder.setItems(entries, new OptionSelectListener(this, entryValues, 2));
            builder.show();
        } else if (view==currencySelectButton) {
            // Currency choices come from the settle currencies in tradeInfo, the trade info of the
            // product's last quote.
            tradeInfo = QuoteManager.tradeInfos.get(orderInputModel.exchange_code + ":" + orderInputModel.product_code);
            if (tradeInfo!=null){
                ArrayList<quote_enq_response_trade_info_settle_ccy> settleCcys = tradeInfo.settle_ccys;

                if (settleCcys!=null )
                {
                    final String[] items = new String[settleCcys.size()];

                    for (int i = 0; i < tradeInfo.settle_ccys.size(); i++) {
                        items[i] = tradeInfo.settle_ccys.get(i).settle_ccy_value;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Dialog);
                    builder.setItems(items, new OptionSelectListener( this, items, 3));
                    builder.show();
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        if (getContext() != null) {
            getContext().unregisterReceiver(goBackReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Returns false only for GTD or GTW validity with a null or empty expiry date, after showing
     * the matching message. Every other validity, and any exception, returns true so the order can
     * proceed.
     */
    public final boolean isExpiryDateValid() {
        boolean result = false;
        try {
            // Check date empty?
            final boolean isGTD = "GTD".equals(orderInputModel.order_validity);
            final boolean isGTW = "GTW".equals(orderInputModel.order_validity);

            if (isGTD) {
                if (orderInputModel.order_expiry_date == null || orderInputModel.order_expiry_date.isEmpty()) {
                    UiHelper.showMessage(getActivity(), R.string.alert_empty_date_gtd);
                } else
                    result = true;
            } else if (isGTW) {
                if (orderInputModel.order_expiry_date == null || orderInputModel.order_expiry_date.isEmpty()) {
                    UiHelper.showMessage(getActivity(), R.string.alert_empty_date_gtw);
                } else
                    result = true;
            } else {
                result = true; // not matter!
            }
        } catch (Throwable t) {
            // Ignored.
            result = true;
        }
        return result;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Search, Done or the Enter key on one of the six order fields hides the keyboard.
        // Non-empty text is then handled and the event consumed. Empty text returns false, so the
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (view != productSelectEditText && view != priceEditText && view != qtyEditText && view != triggerPriceEditText && view != stopLimitPriceEditText && view != slTriggerPriceEditText) {
            } else { // Hide keyboard
                AppContext.hideKeyboard((EditText) view);

                String text = view.getText().toString();

                if (!StringUtil.isEmpty(text)) {
                    // A typed product code starts a server lookup. The price and quantity fields
                    // copy all inputs into the model, and the stop-loss field copies only the
                    // trigger price.
                    if (view == productSelectEditText) { // product code entered.
                        onProductCodeEntered(text);
                    } else if (view == priceEditText) { //price code entered.
                        readInputs();
                    } else if (view == qtyEditText) { // qty code entered.
                        readInputs();
                    } else if (view == triggerPriceEditText) {
                    } else if (view == stopLimitPriceEditText) {
                    } else if (view == slTriggerPriceEditText) {
                        getOrderInputModel().trigger_price = slTriggerPriceEditText.getText().toString().trim();
                    } else {                                        // Unrecognized field.

                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view == productSelectEditText || view == priceEditText || view == qtyEditText) {
            } else {
                // Ignored.
            }
            // Gaining focus blanks the product, price or quantity field for fresh typing, unless
            // the model is in hit-ticks mode. This is why onCreateView clears focus from these
            // fields.
            if (view == productSelectEditText || view == priceEditText || view == qtyEditText) {
                // Clear for user inputting.
                if (getOrderInputModel() != null && !getOrderInputModel().useHitTicksMode) {
                    ((EditText) view).setText("");
                }
            }
        } else { // has lost focus.
            // Losing focus saves an enabled field into the model; a disabled price field, for
            // example under a non-price order type, is not read.
            if (view.isEnabled()) {
                if (view == priceEditText) {
                    readInputs();
                } else if (view == qtyEditText) {
                    readInputs();
                } else if (view == triggerPriceEditText) {

                } else if (view == stopLimitPriceEditText) {

                } else if (view == slTriggerPriceEditText) {
                    getOrderInputModel().trigger_price = slTriggerPriceEditText.getText().toString().trim();
                }
            }
        }
    }

    /**
     * Fresh model for a given exchange with enabled_order_action "12". resetExchange runs after
     * the exchange is set, so it sees that exchange.
     */
    public OrderInputOrderModel newOrderModel(String exchange_code) {
        final OrderInputOrderModel model = new OrderInputOrderModel();

        model.exchange_code = exchange_code;
        {
            model.enabled_order_action = "12";
        }
        model.resetExchange();
        return model;
    }

    /**
     * Default model on the first exchange in the exchange master. If the master is missing or
     * empty, the exception is printed and the model is returned with the fields set so far,
     * possibly a null exchange.
     */
    public OrderInputOrderModel getDefault() {
        final OrderInputOrderModel model = new OrderInputOrderModel();

        try {
            model.exchange_code = ClientSession.INSTANCE.getExchangeMaster().getExchange().get(0);
            model.enabled_order_action = "12";
            model.resetExchange();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return model;
    }

    public ArrayList<OrderValidityItem> getDefaultOrderValidity(){
        return OrderValidityItem.getDefault();
    }

    public OrderInputOrderModel getOrderInputModel() {
        return orderInputModel;
    }

    public void setOrderInputModel(OrderInputOrderModel model) {
        this.orderInputModel = model;
    }

    /**
     * Handles a typed product code. It pads Shanghai and Shenzhen codes, clears the old name and
     * price, broadcasts a quote reload, and starts a server lookup whose answer is matched in
     * onResponse.
     */
    public final void onProductCodeEntered(String productCode) {
        if (!getOrderInputModel().useHitTicksMode) {
            productSelectEditText.clearFocus();
        }
        String exchange_code = getOrderInputModel().exchange_code;
        try {
            // For SHA and SZA, codes up to 6 characters are left-padded with zeros. For example,
            // "1" needs 5 zeros and becomes "000001", and a 6-character code is unchanged.
            if ("SHA".equals(exchange_code) || "SZA".equals(exchange_code)) {
                if (productCode.length() <= 6) {
                    final int zeros = 6 - productCode.length();
                    final String padZero = new String(new char[zeros]).replace("\0", "0");

                    productCode = padZero + productCode;
                }
            }
        } catch (Throwable t) {
        }
        try {
            getOrderInputModel().product_name = "";
            productNameTextView.setText("");
            getOrderInputModel().price = "";
            // The price field is set to product_name, which was emptied just above, so the field
            // ends up blank.
            priceEditText.setText(getOrderInputModel().product_name);
        } catch (Throwable t) {
        }
        sendQuoteReload(getOrderInputModel().exchange_code, productCode);
        // lookupCode is set before the lookup is sent, so the response can be matched against it
        // in onResponse.
        lookupCode = productCode;
        ProductLookupManager.INSTANCE.lookup(getOrderInputModel().exchange_code, productCode);
    }

    /** The code typed last, until the server's lookup of it answers. */
    public String lookupCode;

    /** The lookup of a typed code answers: its product (else the first found) is taken as if picked from the search. */
    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int requestId) {
        if (message instanceof product_lite_response && request != null && lookupCode != null
                && lookupCode.equals(request.getRequestMessage().search_keyword) && ((product_lite_response) message).products != null) {
            product_lite_response_product chosen = null;
            for (product_lite_response_product product : ((product_lite_response) message).products) {
                // The first product is taken as a fallback, and each product whose code equals the
                // normalized typed code replaces it. The last exact match wins; with no match, the
                // first product is used.
                if (chosen == null || product.product_code.equals(PriceCalculator.normalizeProductCode(lookupCode, product.exchange_code))) {
                    chosen = product;
                }
            }
            // Clearing lookupCode makes any later response for the same keyword fail the match
            // above, so a product is applied once per typed code.
            lookupCode = null;
            if (chosen != null) {
                getOrderInputModel().product_name = chosen.name;
                onProductSelected(chosen);
            }
        }
    }

    /**
     * Redraws every widget from the model after validInput has run on it. With keepPrice true, the
     * price, product and quantity fields keep their text. With false, they are rewritten from the
     * model.
     */
    public final void refreshOrderView(boolean keepPrice) {
        if (orderInputModel != null) {
            orderInputModel.validInput();


            exchangeSelectButton.setText(orderInputModel.exchange_code);

            // Price entry and the price step buttons are enabled only for order types that
            // PriceCalculator treats as priced. The product-code check at the end of this method
            // later sets the step buttons again.
            if (PriceCalculator.isPriceOrderType(orderInputModel.order_type)) {
                priceEditText.setEnabled(true);
                priceEditText.setAlpha(1);
                plusPriceButton.setEnabled(true);
                plusPriceButton.setAlpha(1);
                minusPriceButton.setEnabled(true);
                minusPriceButton.setAlpha(1);
            } else {
                priceEditText.setEnabled(false);
                priceEditText.setAlpha(0.5f);
                plusPriceButton.setEnabled(false);
                plusPriceButton.setAlpha(0.5f);
                minusPriceButton.setEnabled(false);
                minusPriceButton.setAlpha(0.5f);
            }

            if (!keepPrice) {

                // Example: switching to AO with price "12.5" stores "12.5" in backup_price and
                // shows "0". model.price keeps its value until readInputs reads the field back.
                // Switching to another type later shows "12.5" again and clears the backup, but
                // only if a product code is set.
                if (orderInputModel.order_type.equals("AO")) {
                    if (orderInputModel.backup_price == null) {
                        orderInputModel.backup_price = orderInputModel.price;
                    }
                    priceEditText.setText("0");
                } else {
                    if ((orderInputModel.backup_price == null) || (orderInputModel.product_code.isEmpty())) {
                        priceEditText.setText(orderInputModel.price);
                    } else {
                        priceEditText.setText(orderInputModel.backup_price);
                        orderInputModel.backup_price = null;
                    }
                }

                productSelectEditText.setText(orderInputModel.product_code);
                qtyEditText.setText(orderInputModel.qty);

            }


            if (currencySelectButton != null) {
                currencySelectButton.setText(orderInputModel.ccy);
            }

            // Total is quantity times price with commas removed. For example, "1,000" and "12.5"
            // give 12500, which is rounded and formatted. Any parse failure, such as an empty
            // quantity, leaves the total blank.
            try {
                if (totalAmountTextView != null) {
                    String qty = orderInputModel.qty.replace(",", "");
                    String price = orderInputModel.price.replace(",", "");
                    double totalAmount = Double.parseDouble(qty) * Double.parseDouble(price);
                    String formatTotalAmount = NumberFormatter.formatAmount(PriceFormatter.round(totalAmount));

                    if (formatTotalAmount != null) {
                        totalAmountTextView.setText(formatTotalAmount);
                    } else {
                        totalAmountTextView.setText("");
                    }
                }
            } catch (Throwable t) {
                if (totalAmountTextView != null) {
                    totalAmountTextView.setText("");
                }
            }

            productNameTextView.setText(orderInputModel.getProductNameInCurrentLanguage());

            orderValiditySelectButton.setText(OrderValidityItem.getLabel(orderInputModel.order_validity));
            if ("GTD".equals(orderInputModel.order_validity)) {
                orderExpiryDateSelectButton.setEnabled(true);
                orderExpiryDateSelectButton.setAlpha(1);

            } else if ("GTW".equals(orderInputModel.order_validity)) {
                orderExpiryDateSelectButton.setEnabled(true);
                orderExpiryDateSelectButton.setAlpha(1);
            } else {
                orderExpiryDateSelectButton.setEnabled(false);
                orderExpiryDateSelectButton.setAlpha(0.5f);
            }
            // Package-specific overrides run after the general validity logic: one package always
            // enables validity and the condition button, and another always disables validity
            // selection.
            if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
                orderValiditySelectButton.setEnabled(true);
                orderValiditySelectButton.setAlpha(1);
                conditionPanelButton.setEnabled(true);
                conditionPanelButton.setAlpha(1);
                conditionPanelButton.setVisibility(View.VISIBLE);
            } else if (getActivity().getPackageName().equals("hk.com.lanberel.jasia.trade")) {
                orderValiditySelectButton.setEnabled(false);
                orderValiditySelectButton.setAlpha(0.5f);
            }
            orderExpiryDateSelectButton.setText(orderInputModel.order_expiry_date);
            // Display the localized order type.
            String typeKey = orderInputModel.order_type;

            if (typeKey == null || typeKey.equals("")) {
                typeKey = "PL";
            }

            typeKey = typeKey.contains(" ") ? typeKey.replace(" ", "_") : typeKey;
            typeKey = "orderhistory_type_" + typeKey;
            final String name = LanguageManager.getLocalizedString(typeKey);

            orderTypeSelectButton.setText(name);
            // "10" enables only Buy, "11" only Sell, and anything else both. The product-code
            // block at the end of this method runs later and sets both buttons again.
            if ("10".equals(orderInputModel.enabled_order_action)) {
                buyButton.setEnabled(true);
                buyButton.setAlpha(1);
                sellButton.setEnabled(false);
                sellButton.setAlpha(0.5f);
            } else if ("11".equals(orderInputModel.enabled_order_action)) {
                buyButton.setEnabled(false);
                buyButton.setAlpha(0.5f);
                sellButton.setEnabled(true);
                sellButton.setAlpha(1f);
            } else {
                buyButton.setEnabled(true);
                buyButton.setAlpha(1);
                sellButton.setEnabled(true);
                sellButton.setAlpha(1);
            }
            // A lot size of 0 disables quantity stepping.
            if (orderInputModel.lot_size == 0) {
                plusQtyButton.setEnabled(false);
                plusQtyButton.setAlpha(0.5f);
                minusQtyButton.setEnabled(false);
                minusQtyButton.setAlpha(0.5f);
            } else {
                plusQtyButton.setEnabled(true);
                plusQtyButton.setAlpha(1);
                minusQtyButton.setEnabled(true);
                minusQtyButton.setAlpha(1);
            }
            // Without per-exchange condition orders, the condition button follows the global
            // condition trade setting. With them, it follows whether the model's exchange allows
            // condition orders, and a disabled button is also hidden.
            if (!ClientSession.INSTANCE.getUserSetting().ExchangeConditionOrderEnabled()) {
                if (SettingManager.INSTANCE.getConditionTradeSetting() == 20) { // whether the condition panel is enabled.
                    conditionPanelButton.setEnabled(true);
                    conditionPanelButton.setAlpha(1);
                    conditionPanelButton.setVisibility(View.VISIBLE);
                } else {
                    conditionPanelButton.setEnabled(false);
                    conditionPanelButton.setAlpha(0.5f);
                    conditionPanelButton.setVisibility(View.GONE);
                }
            } else {
                if (ClientSession.INSTANCE.getUserSetting().ConditionOrderEnabledForExchange(orderInputModel.exchange_code)) {
                    conditionPanelButton.setEnabled(true);
                    conditionPanelButton.setAlpha(1);
                    conditionPanelButton.setVisibility(View.VISIBLE);
                } else {
                    conditionPanelButton.setEnabled(false);
                    conditionPanelButton.setAlpha(0.5f);
                    conditionPanelButton.setVisibility(View.GONE);
                }
            }
            // OCO enables both trigger and stop-limit entry, any other active condition enables
            // only the trigger, and no condition disables both and hides the marker.
            if (orderInputModel.isConditionEnabled()) {
                conditionEnabledMarker.setVisibility(View.VISIBLE);
                if (Objects.equals("OCO", orderInputModel.condition_code)) {
                    // Enable trigger price and stop-limit price entry
                    triggerPriceCaptionTextView.setEnabled(true);
                    triggerPriceCaptionTextView.setAlpha(1f);
                    triggerPriceEditText.setEnabled(true);
                    triggerPriceEditText.setAlpha(1f);
                    stopLimitPriceCaptionTextView.setEnabled(true);
                    stopLimitPriceCaptionTextView.setAlpha(1f);
                    stopLimitPriceEditText.setEnabled(true);
                    stopLimitPriceEditText.setAlpha(1f);
                } else {
                    triggerPriceCaptionTextView.setEnabled(true);
                    triggerPriceCaptionTextView.setAlpha(1f);
                    triggerPriceEditText.setEnabled(true);
                    triggerPriceEditText.setAlpha(1f);
                    stopLimitPriceCaptionTextView.setEnabled(false);
                    stopLimitPriceCaptionTextView.setAlpha(0.5f);
                    stopLimitPriceEditText.setEnabled(false);
                    stopLimitPriceEditText.setAlpha(0.5f);
                }
            } else {
                conditionEnabledMarker.setVisibility(View.GONE);
                triggerPriceCaptionTextView.setEnabled(false);
                triggerPriceCaptionTextView.setAlpha(0.5f);
                triggerPriceEditText.setEnabled(false);
                triggerPriceEditText.setAlpha(0.5f);
                stopLimitPriceCaptionTextView.setEnabled(false);
                stopLimitPriceCaptionTextView.setAlpha(0.5f);
                stopLimitPriceEditText.setEnabled(false);
                stopLimitPriceEditText.setAlpha(0.5f);
            }
            conditionSelectButton.setText(ConditionTypeItem.getLabel(orderInputModel.condition_code));
            triggerPriceEditText.setText(orderInputModel.trigger_price);
            stopLimitPriceEditText.setText(orderInputModel.stop_price);
            if (t1EnableCheckBox != null) {
                t1EnableCheckBox.setChecked("Y".equals(orderInputModel.t1_session));
            }
            if (invalidEnableCheckBox != null) {
                invalidEnableCheckBox.setChecked("HOLD".equals(orderInputModel.hold_release_condition));
            }
            // Condition "SL" enables the stop-loss trigger field and checks its box. Setting the
            // checkbox here calls onCheckedChanged, which writes the same condition back and may
            // clear the trigger price when it is unchecked.
            if (orderInputModel.condition_code!=null && orderInputModel.condition_code.equals("SL")){
                if (slTriggerPriceEditText!=null) {
                    slTriggerPriceEditText.setEnabled(true);
                    slTriggerPriceEditText.setAlpha(1);
                }
                if (slTriggerPriceEnableCheckBox!=null) {
                    slTriggerPriceEnableCheckBox.setChecked(true);
                }
            } else{
                if (slTriggerPriceEditText!=null) {
                    slTriggerPriceEditText.setEnabled(false);
                    slTriggerPriceEditText.setAlpha(0.5f);
                }
                if (slTriggerPriceEnableCheckBox!=null) {
                    slTriggerPriceEnableCheckBox.setChecked(false);
                }
            }

            if (slTriggerPriceEditText!=null) {
                slTriggerPriceEditText.setText(getOrderInputModel().trigger_price);
            }

            // When stop-limit is hidden, INVISIBLE is used instead of GONE, so the condition panel
            // keeps its layout.
            if (ClientSession.INSTANCE.getUserSetting().ConditionSLVisible()) {
                if (stopLimitPriceCaptionTextView != null) {
                    stopLimitPriceCaptionTextView.setVisibility(View.VISIBLE);
                }
                if (stopLimitPriceEditText != null) {
                    stopLimitPriceEditText.setVisibility(View.VISIBLE);
                }
                if (stopLimitPriceHelpButton != null) {
                    stopLimitPriceHelpButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (stopLimitPriceCaptionTextView != null) {
                    stopLimitPriceCaptionTextView.setVisibility(View.INVISIBLE);
                }
                if (stopLimitPriceEditText != null) {
                    stopLimitPriceEditText.setVisibility(View.INVISIBLE);
                }
                if (stopLimitPriceHelpButton != null) {
                    stopLimitPriceHelpButton.setVisibility(View.INVISIBLE);
                }

            }

        }


        // These final steps run outside the null check above and read orderInputModel directly, so
        // they need a non-null model and product code.
        if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
            conditionPanelButton.setEnabled(true);
            conditionPanelButton.setAlpha(1);
            conditionPanelButton.setVisibility(View.VISIBLE);
        }
        // Runs last, so buy, sell and the price step buttons end up enabled exactly when a product
        // code is set, whatever the earlier order-action and order-type checks chose.
        if (orderInputModel.product_code.isEmpty()) {
            buyButton.setEnabled(false);
            buyButton.setAlpha(0.5f);
            sellButton.setEnabled(false);
            sellButton.setAlpha(0.5f);

            plusPriceButton.setEnabled(false);
            plusPriceButton.setAlpha(0.5f);
            minusPriceButton.setEnabled(false);
            minusPriceButton.setAlpha(0.5f);

        } else {
            buyButton.setEnabled(true);
            buyButton.setAlpha(1);
            sellButton.setEnabled(true);
            sellButton.setAlpha(1);

            plusPriceButton.setEnabled(true);
            plusPriceButton.setAlpha(1);
            minusPriceButton.setEnabled(true);
            minusPriceButton.setAlpha(1);
        }


    }

    /**
     * Full redraw that also rewrites the input fields; the exchange button is set once more from
     * the model after refreshOrderView.
     */
    public void refresh() {
        refreshOrderView(false);
        exchangeSelectButton.setText(orderInputModel.exchange_code);
    }

    public final void showConditionPanel(boolean visible) {
        if (visible) {
            mainView.setVisibility(View.GONE);
            conditionView.setVisibility(View.VISIBLE);
        } else {
            mainView.setVisibility(View.VISIBLE);
            conditionView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts this fragment into the container resId of the parent's fragment manager, replacing
     * whatever is there. If the parent or its manager is null, nothing is attached.
     */
    public final void attachTo(Fragment parent, int resId) {
        Objects.toString(parent);
        Objects.toString(parent.getFragmentManager());
        if ((parent != null) && (parent.getFragmentManager() != null)) {
            final FragmentManager fm = parent.getFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();

            ft.replace(resId, this);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();

        }
    }

    /**
     * Copies the price and quantity text into the model, then lets the model adjust each value
     * with mode 2. Any failure is printed, and the model keeps what was written before it.
     */
    public final void readInputs() {
        try {
            final OrderInputOrderModel model = getOrderInputModel();

            model.price = priceEditText.getText().toString().trim();
            model.qty = qtyEditText.getText().toString().trim();
            model.updatePrice(2);
            model.updateQty(2);
            // The stop-loss trigger has its own try because that field exists only in some
            // layouts; a null field throws here without undoing the price and quantity already
            // stored.
            try {
                model.trigger_price = slTriggerPriceEditText.getText().toString().trim();
                model.updateTriggerPrice(2);
            }catch (Throwable t) {
                t.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
