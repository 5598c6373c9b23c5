/*
 * Handles every button on a trade input screen through one listener class, where the action code
 * given at construction picks the behaviour. All state lives on the CnTradeInputFragment: the buy
 * or sell side, the quantity limits, the lot size, the preset fraction, the input or condition
 * mode, and the order model. The quantity-fraction buttons record a preset fraction that the side
 * buttons apply again after they recompute limits. The confirm action checks lot size, fills the
 * order model from the fields and opens the confirmation dialog. The condition button switches
 * layouts or broadcasts a request, and the step buttons move the price by one tick or the quantity
 * by one lot.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ActivityDialogRunnable;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.xml.model.portfolio_response_product;
import app.auth.ui.DialogClickListener;
import app.auth.ui.DialogActionListener;
import app.dialog.OrderConfirmationDialog;
import app.ui.ConditionTypeItem;
import app.dispatch.ClientSession;
import app.dispatch.QuoteManager;
import app.text.StringFormatter;
import resources.DrawableUtils;
import pricing.PriceCalculator;
import core.AppContext;
import java.util.Objects;
import condition.ConditionManager;
import format.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * One click handler shared by the trade input controls. action selects what it does, and the
 * fragment holds all state read and changed here.
 */
public final class TradeInputClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values 14 and above all fall to the raise-quantity branch.
     */
    public final int action;
    /**
     * Owner of every field read or written here; the listener keeps no state of its own.
     */
    public final CnTradeInputFragment inputFragment;

    /**
     * One instance is made per control, each with its own action code.
     */
    public TradeInputClickListener(CnTradeInputFragment inputFragment, int action) {
        this.action = action;
        this.inputFragment = inputFragment;
    }

    @Override
    public void onClick(View view) {
        CnTradeInputFragment fragment;
        switch (this.action) {
            case 0:
                fragment = this.inputFragment;
                // With no order types the user only gets an informational alert. Otherwise a list
                // of orderValidityOptions is shown, and the choice goes to DialogClickListener
                // code 8 on the fragment.
                if (fragment.orderTypeOptions.length == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setMessage(R.string.CN_trade_input_message);
                    builder.setPositiveButton(R.string.alert_ok_title, new DialogActionListener(7));
                    builder.show();
                } else {
                    DialogInterface.OnClickListener clickListener = new DialogClickListener(fragment, 8);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                    builder.setItems(fragment.orderValidityOptions, clickListener);
                    builder.show();
                }
                return;
            case 1:
                fragment = this.inputFragment;
                // The fraction is recorded before the check, so a later side switch reapplies it.
                // The warning only advises: setAmount still runs even when the limit is zero.
                fragment.presetFraction = "all";
                if (fragment.side.equals("Buy")) {
                    if (fragment.maxBuyQuantity == 0) {
                        CnTradeInputFragment.showInputWarning(fragment);
                    }
                } else if (fragment.maxSellQuantity == 0) {
                    CnTradeInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("all");
                return;
            case 2:
                fragment = this.inputFragment;
                fragment.presetFraction = "half";
                if (fragment.side.equals("Buy")) {
                    // Integer division: a limit of 1 gives 0, so the warning appears, while a
                    // limit of 3 gives 1 and passes.
                    if ((fragment.maxBuyQuantity / 2) == 0) {
                        CnTradeInputFragment.showInputWarning(fragment);
                    }
                } else if ((fragment.maxSellQuantity / 2) == 0) {
                    CnTradeInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("half");
                return;
            case 3:
                fragment = this.inputFragment;
                fragment.presetFraction = "third";
                if (fragment.side.equals("Buy")) {
                    // Example: a limit of 2 lots divided by 3 is 0, so the warning shows while the
                    // third is still set.
                    if ((fragment.maxBuyQuantity / 3) == 0) {
                        CnTradeInputFragment.showInputWarning(fragment);
                    }
                } else if ((fragment.maxSellQuantity / 3) == 0) {
                    CnTradeInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("third");
                return;
            case 4:
                fragment = this.inputFragment;
                fragment.presetFraction = "fourth";
                if (fragment.side.equals("Buy")) {
                    // Example: 7 / 4 is 1, so no warning; 3 / 4 is 0, so the warning shows.
                    if ((fragment.maxBuyQuantity / 4) == 0) {
                        CnTradeInputFragment.showInputWarning(fragment);
                    }
                } else if ((fragment.maxSellQuantity / 4) == 0) {
                    CnTradeInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("fourth");
                return;
            case 5:
                fragment = this.inputFragment;
                fragment.side = "Buy";
                // Switching to buy shows the available amount from totalAmountText, then reapplies
                // any preset fraction so the quantity follows the new side.
                CnTradeInputFragment.updateButtonStyle(fragment, "buy");
                fragment.titleText.setText(R.string.CN_trade_input_available);
                fragment.quantityText.setText(NumberFormatter.format(3, fragment.totalAmountText));
                if (fragment.presetFraction != null) {
                    fragment.setAmount(fragment.presetFraction);
                    return;
                }
                return;
            case 6:
                fragment = this.inputFragment;

                fragment.side = "Sell";
                CnTradeInputFragment.updateButtonStyle(fragment, "sell");
                fragment.titleText.setText(R.string.CN_trade_input_sell_available);
                // Sell limits come from the held position whose exchange and product codes both
                // match the current instrument.
                ArrayList<Boolean> matches = new ArrayList<>();

                ArrayList<String> exchangeCodes = new ArrayList<>();
                ArrayList<String> productCodes = new ArrayList<>();

                if (fragment.productPositions != null) {
                    fragment.productPositions.size();
                    for (int i = 0; i < fragment.productPositions.size(); i++) {
                        // exchangeCodes and productCodes stay parallel to productPositions, one
                        // entry per position at the same index.
                        exchangeCodes.add(((portfolio_response_product) fragment.productPositions.get(i)).exchange_code);
                        productCodes.add(((portfolio_response_product) fragment.productPositions.get(i)).product_code);
                    }
                }

                // Mark which held position matches the current exchange and product
                if (fragment.exchangeCode != null && fragment.productCode != null && fragment.productPositions != null) {
                    for (int i = 0; i < fragment.productPositions.size(); i++) {
                        matches.add(Boolean.valueOf(fragment.exchangeCode.equals(exchangeCodes.get(i)) && fragment.productCode.equals(productCodes.get(i))));
                    }
                }

                matches.indexOf(true);
                // matches stays empty when any code is null, so indexOf gives -1 and the
                // else branch clears the sell fields. If several positions match, the first one is
                // used.
                if (matches.indexOf(true) != -1) {

                    int matchIndex = matches.indexOf(true);

                    // maxSellQuantity is counted in lots: the cast truncates the available
                    // quantity first, then integer division by lotSize drops any part lot.
                    // Example: "1550.0" with a lot size of 100 gives 1550 / 100 = 15.
                    fragment.defaultAmountText = ((portfolio_response_product) fragment.productPositions.get(matchIndex)).avail_sell_qty;
                    fragment.maxSellQuantity = (int) Double.parseDouble(fragment.defaultAmountText) / fragment.lotSize;
                    // A negative available quantity is shown as 0 and allows no lots.
                    if (Double.parseDouble(fragment.defaultAmountText) < 0) {
                        fragment.defaultAmountText = "0";
                        fragment.maxSellQuantity = 0;
                    }

                    fragment.quantityText.setText(NumberFormatter.format(3, fragment.defaultAmountText));
                } else {
                    // With no matching position, the cash, amount and limit fields are reset so no
                    // stale buy-side values remain.
                    fragment.totalCashText.setText("");
                    fragment.amountEdit.setText("");
                    fragment.defaultAmountText = "0";
                    fragment.maxSellQuantity = 0;
                    fragment.quantityText.setText("0");
                }

                // Reapplies the chosen fraction against the new sell limit, as the buy branch
                // does.
                if (fragment.presetFraction != null) {
                    fragment.setAmount(fragment.presetFraction);
                    return;
                }
                return;
            case 7:
                fragment = this.inputFragment;
                // In input mode this branch is the order confirm; in condition mode, further down,
                // it saves the condition prices and returns to the input layout.
                if (fragment.inputMode.equals("input")) {
                    String typedQuantity = CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
                    // An empty entry counts as 0, which passes the lot check below when lotSize is
                    // non-zero.
                    if (typedQuantity.isEmpty()) {
                        typedQuantity = "0";
                    }

                    boolean lotSizeExempt = false;
                    // Markets listed as exempt skip the whole-lot check; the name match ignores
                    // case.
                    for (String exemptMarket : ExtendedApplication.lotSizeExemptMarkets) {
                        if (fragment.market.equalsIgnoreCase(exemptMarket)) {
                            lotSizeExempt = true;
                            break;
                        }
                    }

                    if (!lotSizeExempt) {
                        double orderQuantity = Double.parseDouble(typedQuantity);
                        // The quantity must be a whole multiple of lotSize, and a lotSize of 0 is
                        // treated as a failure. Example: 150 with a lot of 100 leaves 50, so the
                        // error dialog appears and the order stops here.
                        if ((fragment.lotSize == 0 || orderQuantity % fragment.lotSize != 0) && fragment.getActivity() != null) {
                            Activity activity = ExtendedApplication.contextOf(fragment);
                            // The message is the lot error text followed by lotSizeText and a
                            // closing parenthesis.
                            String message = StringFormatter.concat(new StringBuilder().append(fragment.getActivity().getResources().getString(R.string.CN_trade_input_error_lot_message)), fragment.lotSizeText, ")");
                            DialogInterface.OnClickListener clickListener = new DialogClickListener(this, 6);
                            if (activity != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(message);
                                builder.setPositiveButton(R.string.alert_ok_title, clickListener);
                                // The dialog is posted to the UI thread through the activity.
                                activity.runOnUiThread(new ActivityDialogRunnable(activity, builder, 3));
                            }
                            return;
                        }
                    }
                    if (fragment.side.equals("Buy")) {
                        String qty = CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
                        try {
                            // qty is copied only when the text parses as a number; otherwise the
                            // order keeps its earlier qty.
                            Double.parseDouble(qty);
                            fragment.orderModel.qty = CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
                        } catch (NumberFormatException e) {
                        }

                        // On buy, validation runs before the condition and price fields are
                        // filled; the sell branch validates after them.
                        if (!fragment.validateOrder(fragment.orderModel)) {
                            return;
                        }
                        // Markets without inline conditions take condition, trigger and stop from
                        // ConditionManager. Markets with inline conditions use the trigger and
                        // stop texts that the condition-mode confirm stored on the fragment.
                        if (!ClientSession.INSTANCE.supportsInlineCondition(fragment.market)) {
                            fragment.orderModel.condition_code = ConditionManager.getInstance().getOrder_condition();
                            fragment.orderModel.trigger_price = ConditionManager.getInstance().getTriger_price();
                            fragment.orderModel.stop_price = ConditionManager.getInstance().getStoplimit_price();
                        } else {
                            // retain trigger price & stop price
                            fragment.orderModel.trigger_price = fragment.lastQuantityText;
                            fragment.orderModel.stop_price = fragment.presetAmountText;
                        }

                        // A non-null lastPriceText overrides the order type.
                        if (fragment.lastPriceText != null) {
                            fragment.orderModel.order_type = fragment.lastPriceText;
                        }

                        // For US orders, instrument, price and qty are copied from the screen and
                        // lot_size is forced to 1, so quantity is not grouped in lots.
                        if (fragment.market.equals("US")) {
                            fragment.orderModel.exchange_code = fragment.exchangeCode;
                            fragment.orderModel.enabled_order_action = "12";
                            fragment.orderModel.resetExchange();
                            fragment.orderModel.product_code = fragment.productCode;
                            fragment.orderModel.product_name = fragment.productName;
                            fragment.orderModel.price = fragment.priceEdit.getText().toString();
                            fragment.orderModel.qty = CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
                            fragment.orderModel.lot_size = 1;
                        }
                        fragment.orderModel.bs_flag = "B";
                        fragment.orderModel.price = fragment.priceEdit.getText().toString();
                        fragment.orderModel.validInput();

                        // The confirmation dialog opens only when price is non-null after
                        // validInput; it submits nothing itself here.
                        if (fragment.orderModel.price != null) {
                            OrderConfirmationDialog
                                    .newInstance(fragment.orderModel, "0").show(fragment.getFragmentManager(), "");
                        }
                        Objects.requireNonNull(fragment.orderModel);
                        return;
                    } else if (fragment.side.equals("Sell")) {
                        CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
                        CnTradeInputFragment.stripCommas(fragment.quantityText.getText().toString());
                        // Any trigger or stop text saved from condition mode is carried into the
                        // sell order.
                        if (fragment.lastQuantityText != null || fragment.presetAmountText != null) {
                            fragment.orderModel.trigger_price = fragment.lastQuantityText;
                            fragment.orderModel.stop_price = fragment.presetAmountText;
                        }

                        String qty = CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
                        try {
                            Double.parseDouble(qty);
                            fragment.orderModel.qty = CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
                        } catch (NumberFormatException e) {
                        }

                        // Unlike buy, sell takes ConditionManager values only when the order
                        // already has a condition_code.
                        if (!ClientSession.INSTANCE.supportsInlineCondition(fragment.market) && fragment.orderModel.condition_code != null) {
                            fragment.orderModel.condition_code = ConditionManager.getInstance().getOrder_condition();
                            fragment.orderModel.trigger_price = ConditionManager.getInstance().getTriger_price();
                            fragment.orderModel.stop_price = ConditionManager.getInstance().getStoplimit_price();
                        }

                        if (fragment.lastPriceText != null) {
                            fragment.orderModel.order_type = fragment.lastPriceText;
                        }

                        if (!fragment.validateOrder(fragment.orderModel)) {
                            return;
                        }
                        // Side flag and price are set after validation, so validateOrder sees the
                        // values from before this click.
                        fragment.orderModel.bs_flag = "S";
                        fragment.orderModel.price = fragment.priceEdit.getText().toString();
                        fragment.orderModel.validInput();
                        if (fragment.orderModel.price != null) {
                            OrderConfirmationDialog.newInstance(fragment.orderModel, "0").show(fragment.getFragmentManager(), "");
                        }
                    }
                    return;
                }
                // Condition-mode confirm: the trigger and stop edits are kept as text on the
                // fragment, where a later buy or sell confirm copies them into the order.
                fragment.lastQuantityText = fragment.triggerPriceEdit.getText().toString();
                fragment.presetAmountText = fragment.stopLimitPriceEdit.getText().toString();

                fragment.detailLayout.setVisibility(View.VISIBLE);
                fragment.conditionLayout.setVisibility(View.GONE);
                fragment.conditionButton.setText(R.string.CN_trade_input_condition);
                fragment.inputMode = "input";

                // The confirm button colour comes from a fixed theme attribute for the special
                // package, and from the fragment's highlightAttr otherwise.
                if (CnTradeInputFragment.isSpecialPackage()) {
                    fragment.confirmButton.setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.contextOf(fragment), R.attr.cn_trade_input_confirm_button_background_color));
                } else {
                    fragment.confirmButton.setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.contextOf(fragment), fragment.highlightAttr));
                }
                fragment.confirmButton.setTextColor(UiHelper.getThemeColor(ExtendedApplication.contextOf(fragment), R.attr.cn_trade_input_confirm_button_text_color));
                fragment.conditionButton.setTextColor(UiHelper.getThemeColor(ExtendedApplication.contextOf(fragment), R.attr.cn_trade_input_cancel_button_text_color));

                fragment.conditionButton.setBackground(DrawableUtils.getDrawable(fragment.getActivity(), R.drawable.cn_condition_button_bg));

                // The order takes conditionCode, and the button shows as selected only
                // when it is non-empty. conditionCode must not be null.
                fragment.orderModel.condition_code = fragment.conditionCode;
                fragment.conditionButton.setSelected(!fragment.conditionCode.equals(""));
                return;
            case 8:
                // Markets without inline conditions get no layout change; a broadcast carries the
                // market code so another screen can handle conditions.
                if (!ClientSession.INSTANCE.supportsInlineCondition(this.inputFragment.market)) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CNshowConditionalOrder",
                            "market", this.inputFragment.market));
                } else if (this.inputFragment.inputMode.equals("input")) {
                    this.inputFragment.detailLayout.setVisibility(View.GONE);
                    this.inputFragment.conditionLayout.setVisibility(View.VISIBLE);
                    this.inputFragment.conditionButton.setText(R.string.alert_cancel_title);
                    this.inputFragment.inputMode = "condition";
                    this.inputFragment.conditionSelectButton.setText(ConditionTypeItem.getLabel(this.inputFragment.orderModel.condition_code));

                    this.inputFragment.confirmButton.setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.themedContext, R.attr.cn_trade_input_confirm_button_condition_background_color));
                    this.inputFragment.confirmButton.setTextColor(UiHelper.getThemeColor(ExtendedApplication.themedContext, R.attr.cn_trade_input_confirm_button_condition_text_color));
                    this.inputFragment.conditionButton.setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.themedContext, R.attr.cn_trade_input_cancel_button_condition_background_color));
                    this.inputFragment.conditionButton.setTextColor(UiHelper.getThemeColor(ExtendedApplication.themedContext, R.attr.cn_trade_input_cancel_button_condition_text_color));

                } else {
                    // Leaving condition mode by this button restores the input layout but, unlike
                    // the condition-mode confirm, does not save the trigger and stop edits or set
                    // condition_code.
                    this.inputFragment.detailLayout.setVisibility(View.VISIBLE);
                    this.inputFragment.conditionLayout.setVisibility(View.GONE);
                    this.inputFragment.conditionButton.setText(R.string.CN_trade_input_condition);
                    this.inputFragment.inputMode = "input";
                    this.inputFragment.confirmButton.setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.themedContext, R.attr.cn_trade_input_confirm_button_background_color));
                    this.inputFragment.confirmButton.setTextColor(UiHelper.getThemeColor(ExtendedApplication.themedContext, R.attr.cn_trade_input_confirm_button_text_color));

                    fragment = this.inputFragment;
                    fragment.conditionButton.setBackground(DrawableUtils.getDrawable(fragment.getActivity(), R.drawable.cn_condition_button_bg));
                    this.inputFragment.conditionButton.setTextColor(UiHelper.getThemeColor(ExtendedApplication.themedContext, R.attr.cn_trade_input_cancel_button_text_color));
                }
                return;
            case 9:
                fragment = this.inputFragment;
                DialogInterface.OnClickListener conditionClickListener = new DialogClickListener(this, 7);
                // The list order is the position handed to DialogClickListener code 7 when the
                // user picks an item.
                String[] conditionTypes = new String[]{fragment.getString(R.string.orderhistory_type_now),
                        fragment.getString(R.string.orderhistory_type_sl),
                        fragment.getString(R.string.orderhistory_type_ut),
                        fragment.getString(R.string.orderhistory_type_dt),
                        fragment.getString(R.string.orderhistory_type_oco)};
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(),
                        android.R.style.Theme_Holo_Dialog);
                builder.setItems(conditionTypes, conditionClickListener);
                builder.show();
                return;
            case 10:
                fragment = this.inputFragment;
                Intent intent = new Intent(fragment.getActivity(), SecWebViewActivity.class);
                // The web view opens with back and right actions shown and the menu hidden,
                // loading the application's configured URL.
                intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_RIGHT, true);
                intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                intent.putExtra(SecWebViewActivity.EXTRA_URL, ExtendedApplication.secWebViewUrl);
                fragment.getActivity().startActivity(intent);
                return;
            case 11:
                fragment = this.inputFragment;
                double downPrice = 0;
                // Any text other than digits, dots and commas leaves the base price at 0. Commas
                // are stripped before parsing, so "1,234.5" becomes 1234.5.
                if (fragment.priceEdit.getText().toString() != null
                        && !fragment.priceEdit.getText().toString().isEmpty()
                        && fragment.priceEdit.getText().toString().matches("[0-9.,]+")) {
                    downPrice = Double.parseDouble(CnTradeInputFragment.stripCommas(fragment.priceEdit.getText().toString()));
                }
                // Price step below the current price, taken from the spread table when enabled
                double step;
                // With the spread table on, the tick comes from the quote's field 210 and the
                // current price; any failure there gives 0, which the fallback below turns into
                // 0.01.
                if (ExtendedApplication.useQuoteSpreadTable) {
                    try {
                        HashMap map = QuoteManager.getInstance().getQuote(fragment.exchangeCode, fragment.productCode);
                        step = PriceCalculator.tickDownBySpreadTable(QuoteManager.getInstance().getFieldValue(map, 210), downPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                        step = 0.0;
                    }
                } else {
                    step = PriceCalculator.tickDown(fragment.exchangeCode, downPrice);
                }
                if (step == 0.0) {
                    step = 0.01;
                }

                // The price never goes below zero. Example: 10.00 with a 0.02 step becomes 9.98,
                // written "9.980"; 0.01 with a 0.01 step is not above the step, so it becomes
                // 0.000.
                if (downPrice > step) {
                    downPrice -= step;
                } else {
                    downPrice = 0.0;
                }
                // Locale.US keeps a dot as the decimal mark, so the matches check above accepts
                // the text on the next press.
                fragment.priceEdit.setText(String.format(Locale.US, "%.3f", new Object[]{Double.valueOf(downPrice)}));
                return;
            case 12:
                fragment = this.inputFragment;
                double price = 0.00;
                if (fragment.priceEdit.getText().toString() != null
                        && !fragment.priceEdit.getText().toString().isEmpty()
                        && fragment.priceEdit.getText().toString().matches("[0-9.,]+")) {
                    price = Double.parseDouble(CnTradeInputFragment.stripCommas(fragment.priceEdit.getText().toString()));
                }
                // Price step above the current price, taken from the spread table when enabled
                double value = 0;
                if (ExtendedApplication.useQuoteSpreadTable) {
                    try {
                        HashMap map = QuoteManager.getInstance().getQuote(fragment.exchangeCode, fragment.productCode);
                        value = PriceCalculator.tickUpBySpreadTable(QuoteManager.getInstance().getFieldValue(map, 210), price);
                    } catch (Exception e) {
                        e.printStackTrace();
                        value = 0.0;
                    }
                } else {
                    value = PriceCalculator.tickUp(fragment.exchangeCode, price);
                }
                // A zero tick, from the lookup or from an error, still moves the price by 0.01.
                if (value == 0.0) {
                    value = 0.01;
                }
                // No upper bound: example 10.000 with a 0.010 step becomes "10.010".
                price += value;
                fragment.priceEdit.setText(String.format(Locale.US, "%.3f", new Object[]{Double.valueOf(price)}));
                return;
            case 13:
                fragment = this.inputFragment;
                // A manual quantity change drops the preset fraction, so switching side no longer
                // overwrites the typed amount.
                fragment.presetFraction = null;
                int loweredQuantity = 0;
                if (fragment.amountEdit.getText().toString() != null
                        && !fragment.amountEdit.getText().toString().isEmpty()
                        && fragment.amountEdit.getText().toString().matches("[0-9.,]+")) {
                    // The cast truncates any decimals, so "1,250.7" becomes 1250.
                    loweredQuantity = (int) Double.parseDouble(CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString()));
                }
                // Takes off one lot and stops at zero. Example: 250 with a lot of 100 gives 150,
                // and 50 gives 0.
                if (loweredQuantity >= fragment.lotSize) {
                    loweredQuantity -= fragment.lotSize;
                } else {
                    loweredQuantity = 0;
                }
                fragment.amountEdit.setText(NumberFormatter.format(3, String.valueOf(loweredQuantity)));
                return;
            default:
                fragment = this.inputFragment;
                int raisedQuantity = 0;

                fragment.presetFraction = null;
                if (fragment.amountEdit.getText().toString() != null
                        && !fragment.amountEdit.getText().toString().isEmpty()
                        && fragment.amountEdit.getText().toString().matches("[0-9.,]+")) {
                    // Same parse as lowering, truncating decimals; text that fails the pattern is
                    // reset to "0" and counted as 0.
                    raisedQuantity = (int) Double.parseDouble(CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString()));
                } else {
                    fragment.amountEdit.setText("0");
                }
                // Adds one lot with no upper limit. Example: an empty field and a lot of 100 gives
                // 100.
                raisedQuantity += fragment.lotSize;
                fragment.amountEdit.setText(NumberFormatter.format(3, String.valueOf(raisedQuantity)));
                return;
        }
    }

}
