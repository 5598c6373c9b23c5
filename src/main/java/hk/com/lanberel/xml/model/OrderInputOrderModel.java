/*
 * Keeps the editable state of one order on top of the order fields it inherits, and moves that
 * state between the screens and the server. resetOrder and resetExchange restore the defaults,
 * copyFrom loads an existing order, and the step methods move price, trigger price and quantity by
 * exchange ticks or lots. validInput normalises the text before toKeyValueList turns the state
 * into dialog rows. handleOrderReturn is static and rebuilds a request only from the confirmed row
 * map, so nothing outside a row and REQUEST_FIELDS is sent.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.HashMap;

import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.xml.XMLRequestMessage;
import pricing.PriceCalculator;

/**
 * The order being entered (or an existing order being changed): the input screens edit its fields,
 * the confirmation dialog shows {@link #toKeyValueList(String)} and sends the confirmed rows with
 * {@link #handleOrderReturn(HashMap)}.
 * <p>
 * Action codes: "0" new order (a_type order_input), "1" update, "2" cancel, "14" release
 * (a_type mobile_order_action:Modify / :Cancel / :Release, by order_no), "3" enquiry (order_enq).
 */
public class OrderInputOrderModel extends order_response_order {
    public String product_name = "";
    public String name;
    public int lot_size;
    public String enabled_order_action = "12";
    public String backup_price;
    public String t1_session = "N";
    public String contract_size;
    public String ps_code;
    public boolean useHitTicksMode;

    /**
     * A copy of the condition settings kept by backupConditionOrderSetting, so a condition edit
     * can be abandoned and put back.
     */
    private String savedConditionCode;
    private String savedTriggerPrice;
    private String savedStopPrice;

    /**
     * These keys are copied from the confirmed rows into the request. Action, client account and
     * user code are set separately, and display-only rows such as product_name are never sent.
     */
    private static final String[] REQUEST_FIELDS = {"order_no", "exchange_code", "product_code", "bs_flag", "price",
            "qty", "order_type", "order_validity", "order_expiry_date", "condition_code", "trigger_price", "stop_price",
            "hold_release_condition", "t1_session", "ccy"};

    /**
     * Starts with empty strings so the screens can show the fields without null checks;
     * exchange_code, bs_flag and ccy are not set here.
     */
    public OrderInputOrderModel() {
        product_code = "";
        price = "";
        qty = "";
        order_type = "";
        order_validity = "";
        order_expiry_date = "";
        condition_code = "";
        trigger_price = "";
        stop_price = "";
        hold_release_condition = "N";
    }

    /** Defaults that depend on the exchange: first order type, day validity, no condition. */
    public void resetExchange() {
        ArrayList<exchange_master_response_exchange_order_type> types =
                ClientSession.INSTANCE.getExchangeMaster().getExchangeOrderType(exchange_code);
        // Falls back to "L" when the exchange has no order types or the first type has no code.
        order_type = types.isEmpty() || types.get(0).ordertype == null ? "L" : types.get(0).ordertype;
        order_validity = "";
        order_expiry_date = "";
        condition_code = "";
        trigger_price = "";
        stop_price = "";
        backup_price = null;
        hold_release_condition = "N";
        t1_session = "N";
        // SHA and SZA give CNY, US gives USD, and any other exchange, including null, gives HKD.
        ccy = defaultCcy(exchange_code);
    }

    /** Clears the product and the order, keeping the exchange. */
    public void resetOrder() {
        product_code = "";
        product_name = "";
        name = null;
        price = "";
        qty = "";
        lot_size = 0;
        order_no = null;
        contract_size = null;
        ps_code = null;
        // Runs last, so the order type, condition and currency defaults come back as well;
        // exchange_code itself is untouched.
        resetExchange();
    }

    /** A new order for the exchange just chosen. */
    public void initOrder() {
        resetOrder();
    }

    /** Makes every text field non-null and the numbers plain, before showing or sending. */
    public void validInput() {
        product_code = orEmpty(product_code).trim();
        product_name = orEmpty(product_name);
        // Commas are stripped, so "1,000" becomes "1000".
        price = orEmpty(price).replace(",", "").trim();
        qty = orEmpty(qty).replace(",", "").trim();
        order_type = orEmpty(order_type);
        order_validity = orEmpty(order_validity);
        order_expiry_date = orEmpty(order_expiry_date);
        condition_code = orEmpty(condition_code);
        trigger_price = orEmpty(trigger_price).trim();
        stop_price = orEmpty(stop_price).trim();
        // The expiry date survives only for GTD and GTW validity; e.g. a DAY order loses any typed
        // date.
        if (!"GTD".equals(order_validity) && !"GTW".equals(order_validity)) {
            order_expiry_date = "";
        }
        if (!PriceCalculator.isPriceOrderType(order_type)) {
            price = "0";
        }
    }

    /**
     * The product code falls back to stock_code when the order has none. The extra fields such as
     * name, lot size and actions are copied only when the source is itself an
     * OrderInputOrderModel; otherwise this model keeps its old values for them.
     */
    public void copyFrom(order_response_order order) {
        order_no = order.order_no;
        exchange_code = order.exchange_code;
        product_code = order.product_code != null ? order.product_code : order.stock_code;
        stock_code = order.stock_code;
        stock_name = order.stock_name;
        product_name = order.stock_name;
        bs_flag = order.bs_flag;
        price = order.price;
        qty = order.qty;
        filled_qty = order.filled_qty;
        order_type = order.order_type;
        order_validity = order.order_validity;
        order_expiry_date = order.order_expiry_date;
        order_status = order.order_status;
        condition_code = order.condition_code;
        trigger_price = order.trigger_price;
        stop_price = order.stop_price;
        ccy = order.ccy;
        create_time = order.create_time;
        hold_release_condition = order.hold_release_condition;
        if (order instanceof OrderInputOrderModel) {
            OrderInputOrderModel model = (OrderInputOrderModel) order;
            // Replaces the stock_name copied above with the source model's own product name.
            product_name = model.product_name;
            name = model.name;
            lot_size = model.lot_size;
            enabled_order_action = model.enabled_order_action;
            t1_session = model.t1_session;
            contract_size = model.contract_size;
            ps_code = model.ps_code;
        }
    }

    public String getProductNameInCurrentLanguage() {
        if (product_name != null && !product_name.isEmpty()) {
            return product_name;
        }
        // The order of preference is a non-empty product_name, then name (even if empty), then
        // stock_name or "".
        return name != null ? name : orEmpty(stock_name);
    }

    public boolean isConditionEnabled() {
        return condition_code != null && !condition_code.isEmpty();
    }

    /** mode 0 one step up, 1 one step down, 2 only tidies the typed price. */
    public void updatePrice(int mode) {
        price = step(price, mode);
    }

    public void updateTriggerPrice(int mode) {
        trigger_price = step(trigger_price, mode);
    }

    /** mode 0 one lot more, 1 one lot less (not below zero), 2 only tidies the typed quantity. */
    public void updateQty(int mode) {
        String text = orEmpty(qty).replace(",", "").trim();
        // Mode 2 only tidies the text. Blank text with mode 1 stays blank; blank text with mode 0
        // goes on to be parsed and stepped up.
        if (mode == 2 || (text.isEmpty() && mode != 0)) {
            qty = text;
            return;
        }
        // A lot size of 0 or less counts as 1, so the division and modulo are safe.
        long lot = Math.max(lot_size, 1);
        long q = (long) parse(text);
        // Up goes to the next lot multiple and down to the previous one: with lot 100, 250 goes up
        // to 300 and down to 200, 300 goes down to 200, and 50 goes down to 0. The long cast cuts
        // decimal text to whole units.
        q = mode == 0 ? (q / lot + 1) * lot : Math.max(0, (q % lot == 0 ? q - lot : q / lot * lot));
        qty = Long.toString(q);
    }

    /**
     * saveConditionOrderSetting also calls this, so a restore returns to the last saved or
     * backed-up values.
     */
    public void backupConditionOrderSetting() {
        savedConditionCode = condition_code;
        savedTriggerPrice = trigger_price;
        savedStopPrice = stop_price;
    }

    public void restoreConditionOrderSetting() {
        // Restoring before any backup turns null saved values into "", which switches the
        // condition off.
        condition_code = orEmpty(savedConditionCode);
        trigger_price = orEmpty(savedTriggerPrice);
        stop_price = orEmpty(savedStopPrice);
    }

    /** Only OCO has a stop-limit price; no condition has neither price. */
    public void saveConditionOrderSetting(String conditionCode, String triggerPrice, String stopPrice) {
        condition_code = orEmpty(conditionCode);
        trigger_price = condition_code.isEmpty() ? "" : orEmpty(triggerPrice).trim();
        stop_price = "OCO".equals(condition_code) ? orEmpty(stopPrice).trim() : "";
        backupConditionOrderSetting();
    }

    /** The rows of the confirmation dialog; for an update the price and quantity can be edited. */
    public ArrayList<KeyValueInputListEntryModel> toKeyValueList(String action) {
        ArrayList<KeyValueInputListEntryModel> rows = new ArrayList<>();
        rows.add(new KeyValueInputListEntryModel("action", "", "hidden", action));
        boolean buy = "B".equals(bs_flag);
        // The side row's key starts with "dummy", so it is not in REQUEST_FIELDS. A bs_flag other
        // than B or S uses the switch text but falls back to "Sell".
        rows.add(new KeyValueInputListEntryModel(buy ? "dummy buy" : "dummy sell",
                title(buy ? "orderhistory_buy_text" : "S".equals(bs_flag) ? "orderhistory_sell_text" : "orderhistory_switch_text",
                        buy ? "Buy" : "Sell"), "text", ""));
        if (order_no != null && !order_no.isEmpty()) {
            rows.add(new KeyValueInputListEntryModel("order_no", title("orderinput_order_no", "Order No."), "text", order_no));
        }
        rows.add(new KeyValueInputListEntryModel("exchange_code", title("orderinput_exchange", "Exchange"), "text", orEmpty(exchange_code)));
        rows.add(new KeyValueInputListEntryModel("product_code", title("orderinput_product", "Product"), "text",
                orEmpty(product_code)));
        rows.add(new KeyValueInputListEntryModel("product_name", title("orderinput_product_name", "Name"), "text",
                getProductNameInCurrentLanguage()));
        String editable = "1".equals(action) ? "input" : "text";
        // Non-price order types keep the price in a hidden row, so the "0" set by validInput is
        // still sent.
        if (PriceCalculator.isPriceOrderType(order_type)) {
            rows.add(new KeyValueInputListEntryModel("price", title("orderinput_price", "Price"), editable, orEmpty(price)));
        } else {
            rows.add(new KeyValueInputListEntryModel("price", "", "hidden", orEmpty(price)));
        }
        rows.add(new KeyValueInputListEntryModel("qty", title("orderinput_qty", "Quantity"), editable, orEmpty(qty)));
        rows.add(new KeyValueInputListEntryModel("order_type", title("orderinput_order_type", "Order Type"), "text",
                orEmpty(order_type)));
        rows.add(new KeyValueInputListEntryModel("order_validity", title("orderinput_validity", "Validity"),
                "text", orEmpty(order_validity)));
        // Empty expiry and condition rows are hidden rather than dropped; handleOrderReturn skips
        // their empty values anyway.
        rows.add(new KeyValueInputListEntryModel("order_expiry_date", title("orderinput_expiry_date", "Expiry Date"),
                order_expiry_date == null || order_expiry_date.isEmpty() ? "hidden" : "text", orEmpty(order_expiry_date)));
        boolean condition = isConditionEnabled();
        rows.add(new KeyValueInputListEntryModel("condition_code", title("orderinput_condition", "Condition"),
                condition ? "text" : "hidden", orEmpty(condition_code)));
        rows.add(new KeyValueInputListEntryModel("trigger_price", title("orderinput_trigger_price", "Trigger Price"),
                condition ? "text" : "hidden", orEmpty(trigger_price)));
        rows.add(new KeyValueInputListEntryModel("stop_price", title("orderinput_stop_price", "Stop-limit Price"),
                "OCO".equals(condition_code) ? "text" : "hidden", orEmpty(stop_price)));
        rows.add(new KeyValueInputListEntryModel("bs_flag", "", "hidden", orEmpty(bs_flag)));
        rows.add(new KeyValueInputListEntryModel("hold_release_condition", "", "hidden", orEmpty(hold_release_condition)));
        rows.add(new KeyValueInputListEntryModel("t1_session", "", "hidden", orEmpty(t1_session)));
        rows.add(new KeyValueInputListEntryModel("ccy", "", "hidden", orEmpty(ccy)));
        return rows;
    }

    /**
     * Sends the confirmed rows (key to value, as built by toKeyValueList) to the trade server. The
     * reply, a response whose information holds "order_no=", goes to the session's callbacks.
     */
    public static void handleOrderReturn(HashMap<String, String> rows) {
        // A missing action means a new order, and any action other than 1, 2, 14 or 3 also becomes
        // order_input.
        String action = rows.get("action") == null ? "0" : rows.get("action");
        ClientSession session = ClientSession.INSTANCE;
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        switch (action) {
            case "1": message.a_type = "mobile_order_action:Modify"; break;
            case "2": message.a_type = "mobile_order_action:Cancel"; break;
            case "14": message.a_type = "mobile_order_action:Release"; break;
            case "3": message.a_type = "order_enq"; break;
            default: message.a_type = "order_input"; break;
        }
        // The account and user come from the session, not from the rows.
        message.client_acc_code = session.getClientAccCode();
        message.user_code = session.getUserCode();
        message.action = action;
        // Only non-empty values are copied, with commas removed; e.g. qty "1,000" becomes "1000".
        // Fields left unset are absent from the XML.
        for (String field : REQUEST_FIELDS) {
            String value = rows.get(field);
            if (value != null && !value.isEmpty()) {
                message.set(field, value.replace(",", "").trim());
            }
        }
        // If the request does not report ready, nothing is sent and nothing is reported from here.
        if (request.isReady()) {
            session.sendRequest(request);
        }
    }

    /**
     * Mode 2, or blank text with mode 1, returns the tidied text. Otherwise the price moves by the
     * exchange's tick size at that price, and a step down never goes below 0.
     */
    private String step(String text, int mode) {
        String value = orEmpty(text).replace(",", "").trim();
        if (mode == 2 || (value.isEmpty() && mode != 0)) {
            return value;
        }
        double p = parse(value);
        if (mode == 0) {
            return plain(p + PriceCalculator.tickUp(exchange_code, p));
        }
        return plain(Math.max(0, p - PriceCalculator.tickDown(exchange_code, p)));
    }

    private static String defaultCcy(String exchangeCode) {
        if ("SHA".equals(exchangeCode) || "SZA".equals(exchangeCode)) {
            return "CNY";
        }
        if ("US".equals(exchangeCode)) {
            return "USD";
        }
        return "HKD";
    }

    /**
     * Uses the fallback when the lookup gives null or just echoes the key back, compared ignoring
     * case.
     */
    private static String title(String key, String fallback) {
        String text = LanguageManager.getLocalizedString(key);
        return text == null || text.equalsIgnoreCase(key) ? fallback : text;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
