/*
 * Handles clicks from many different dialogs in one listener. The kind chosen at construction
 * picks a branch of onClick, and target is cast to whatever that branch expects, such as a
 * registration view, trade input listener, fragment, URL string, activity or quote holder. Most
 * branches copy the clicked index into UI state, reading lists held in AppSession, the target
 * fragment or ProductFilterList, and then refresh or enable controls. Other branches build an
 * XMLRequestMessage through ApiRequest and send it via ClientSession.INSTANCE only when validate()
 * passes, and the rest end activities, start intents or broadcast tab changes through AppContext.
 * Every branch returns right after its work, so exactly one branch runs per click.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import config.AppConfig;
import app.marketinfo.CenterTab;
import app.session.AppSession;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import format.NumberFormatter;
import handlers.ResetPasswordHolder;
import app.handlers.WebViewHolder;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.FlutterWebViewActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;
import hk.com.lanberel.ui.activity.firstLoginActivity;
import hk.com.lanberel.ui.activity.secondOTPActivity;
import hk.com.lanberel.ui.fragment.CnTradeInputFragment;
import hk.com.lanberel.ui.fragment.FragmentClickHandler;
import hk.com.lanberel.ui.fragment.ListPageFragment;
import hk.com.lanberel.ui.fragment.LogoutDialogListener;
import hk.com.lanberel.ui.fragment.OrderValidityClickListener;
import hk.com.lanberel.ui.fragment.ProductFilterItem;
import hk.com.lanberel.ui.fragment.ProductFilterList;
import hk.com.lanberel.ui.fragment.SelectionFragment;
import hk.com.lanberel.ui.fragment.ToolbarClickListener;
import hk.com.lanberel.ui.fragment.TradeInputClickListener;
import hk.com.lanberel.ui.fragment.ValidityDateListener;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;
import hk.com.lanberel.xml.model.order_response_order;
import login.LoginSettings;
import app.market.QuoteHolder;
import pricing.PriceCalculator;
import core.AppContext;
import app.ui.TabBroadcastTask;
import app.ui.task.TaskRunnable;
import util.StringUtil;

/**
 * Both fields are final, so one instance serves one dialog with one fixed target and kind.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 22 are handled explicitly, and any other value falls to
     * the quote menu branch, which treats target as a QuoteHolder.
     */
    public final int kind;
    /**
     * Its runtime type must match what kind expects; a mismatch is not caught at construction and
     * fails with ClassCastException on the first click.
     */
    public final Object target;
    /** The registration view whose page kind 0 reloads (TaskRunnable 15); the target itself. */
    public final Object registrationView;

    /**
     * Stores the same object in target and registrationView, so both fields always refer to one
     * instance.
     */
    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.registrationView = target;
    }

    /**
     * which is the item position for list dialogs, or a negative DialogInterface.BUTTON_* constant
     * for buttons; branches that never read which act the same on any click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            // Initialises the session with the registration view's context and then schedules the
            // follow-up work.
            case 0: {
                LanberelRegistrationView lanberelRegistrationView = (LanberelRegistrationView) this.target;
                AppSession.getInstance().getClass();
                AppSession.initSession(lanberelRegistrationView.getContext());
                AppSession.getInstance();
                // TaskRunnable receives this listener, not the view, and runs 200 ms later, after
                // initSession has already returned.
                AppSession.runDelayed(new TaskRunnable(this, 15), 200L);
                return;
            }
            case 1: {
                // Positions 0 to 2 copy AppSession.choiceValues at the same index into choiceText;
                // any other which, including a negative button constant, leaves the text
                // unchanged.
                if (which != 0) {
                    if (which == 1) {
                        ((ChoiceDialogHolder) this.target).owner.choiceText.setText("" + AppSession.choiceValues[1]);
                    } else if (which == 2) {
                        ((ChoiceDialogHolder) this.target).owner.choiceText.setText("" + AppSession.choiceValues[2]);
                    }
                } else {
                    ((ChoiceDialogHolder) this.target).owner.choiceText.setText("" + AppSession.choiceValues[0]);
                }
                // Unless AppSession.manualChoiceConfirm is set, the confirm button is clicked in
                // code so that picking an item also applies it; this happens even when the text
                // was left unchanged.
                if (!AppSession.manualChoiceConfirm) {
                    ((ChoiceDialogHolder) this.target).owner.choiceConfirmButton.performClick();
                    return;
                }
                return;
            }
            case 2: {
                // Positions 0 to 7 copy AppSession.optionValues at the same index into optionText,
                // so that array needs at least as many entries as the dialog offers; other values
                // change nothing.
                switch (which) {
                    case 0:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[0]);
                        break;
                    case 1:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[1]);
                        break;
                    case 2:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[2]);
                        break;
                    case 3:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[3]);
                        break;
                    case 4:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[4]);
                        break;
                    case 5:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[5]);
                        break;
                    case 6:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[6]);
                        break;
                    case 7:
                        ((ChoiceDialogHolder) this.target).owner.optionText.setText("" + AppSession.optionValues[7]);
                        break;
                }
                // Same auto-confirm rule as the choice dialog, here driven by
                // AppSession.manualOptionConfirm and the option confirm button.
                if (!AppSession.manualOptionConfirm) {
                    ((ChoiceDialogHolder) this.target).owner.optionConfirmButton.performClick();
                    return;
                }
                return;
            }
            case 3: {
                // Only position 1 selects captions[1]; 0 and every other value, buttons included,
                // fall back to captions[0], so captions must always hold index 0.
                if (which != 0) {
                    if (which == 1) {
                        ((UobsInfoFragment) this.target).chooseButton.setText(((UobsInfoFragment) this.target).captions[1]);
                    } else {
                        ((UobsInfoFragment) this.target).chooseButton.setText(((UobsInfoFragment) this.target).captions[0]);
                    }
                } else {
                    ((UobsInfoFragment) this.target).chooseButton.setText(((UobsInfoFragment) this.target).captions[0]);
                }
                return;
            }
            case 4: {
                Context context = (Context) this.target;
                ((Activity) context).finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // The activity is finished before the home screen is launched, and its context is
                // still used for startActivity after finish().
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The static timer on LanberelFragmentMainActivity is cancelled only if one
                // exists, and AppSession.exitRequested is raised last.
                CountDownTimer countDownTimer = LanberelFragmentMainActivity.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                AppSession.exitRequested = true;
                return;
            }
            case 5: {
                // The listener's target field is cast to SelectionFragment. which indexes values
                // directly, so it must lie within that array.
                SelectionFragment selectionFragment = (SelectionFragment) ((androidx.appcompat.app.ScreenClickListener) this.target).target;
                // A which outside the values array throws ArrayIndexOutOfBoundsException before
                // selectedValue or the view changes.
                selectionFragment.selectedValue = selectionFragment.values[which];
                selectionFragment.refresh();
                return;
            }
            case 6: {
                TradeInputClickListener tradeInputClickListener = (TradeInputClickListener) this.target;
                // When the fragment has no amountEdit the click does nothing; which is never read
                // in this branch.
                if (tradeInputClickListener.inputFragment.amountEdit != null) {
                    String amountText = CnTradeInputFragment.stripCommas(tradeInputClickListener.inputFragment.amountEdit.getText().toString());
                    // An empty field counts as 0 and stays 0 after rounding; text that
                    // Double.parseDouble cannot read throws NumberFormatException.
                    if (amountText.isEmpty()) {
                        amountText = "0";
                    }
                    // Rounds up to the next whole lot. With text 1250 and lotSize 500, 1250 / 500
                    // = 2.5, ceil gives 3, and 3 * 500 = 1500, which is formatted by
                    // NumberFormatter.format(3, ...) and written back. A value already on a lot
                    // boundary stays the same.
                    tradeInputClickListener.inputFragment.amountEdit.setText(NumberFormatter.format(3, String.valueOf(((int) Math.ceil(Double.parseDouble(amountText) / tradeInputClickListener.inputFragment.lotSize)) * tradeInputClickListener.inputFragment.lotSize)));
                    return;
                }
                return;
            }
            case 7: {
                TradeInputClickListener tradeInputClickListener = (TradeInputClickListener) this.target;
                // Position 0 is "now", 1 SL, 2 UT, 3 DT and 4 OCO; conditionCode keeps the
                // matching code, with "" for "now".
                if (which != 0) {
                    // Positions 1 to 3 share one layout: the stop-limit field is cleared, disabled
                    // and dimmed to 0.5, while the trigger field is enabled at full alpha, so only
                    // a trigger price can be entered.
                    if (which == 1) {
                        tradeInputClickListener.inputFragment.conditionSelectButton.setText(R.string.orderhistory_type_sl);
                        tradeInputClickListener.inputFragment.conditionCode = "SL";
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setText("");
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setEnabled(true);
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setAlpha(1.0f);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setEnabled(false);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setAlpha(0.5f);
                        return;
                    } else if (which == 2) {
                        tradeInputClickListener.inputFragment.conditionSelectButton.setText(R.string.orderhistory_type_ut);
                        tradeInputClickListener.inputFragment.conditionCode = "UT";
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setText("");
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setEnabled(true);
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setAlpha(1.0f);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setEnabled(false);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setAlpha(0.5f);
                        return;
                    } else if (which == 3) {
                        tradeInputClickListener.inputFragment.conditionSelectButton.setText(R.string.orderhistory_type_dt);
                        tradeInputClickListener.inputFragment.conditionCode = "DT";
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setText("");
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setEnabled(true);
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setAlpha(1.0f);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setEnabled(false);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setAlpha(0.5f);
                        return;
                    } else if (which != 4) {
                        tradeInputClickListener.inputFragment.conditionSelectButton.setText(R.string.orderhistory_type_now);
                        tradeInputClickListener.inputFragment.conditionCode = "";
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setText("");
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setText("");
                        return;
                    } else {
                        // OCO enables both price fields at full alpha and, unlike 1 to 3, keeps
                        // whatever prices were already typed.
                        tradeInputClickListener.inputFragment.conditionSelectButton.setText(R.string.orderhistory_type_oco);
                        tradeInputClickListener.inputFragment.conditionCode = "OCO";
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setEnabled(true);
                        tradeInputClickListener.inputFragment.triggerPriceEdit.setAlpha(1.0f);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setEnabled(true);
                        tradeInputClickListener.inputFragment.stopLimitPriceEdit.setAlpha(1.0f);
                        return;
                    }
                }
                // Index 0 resets to "now": conditionCode becomes empty, and both price fields are
                // cleared, disabled and dimmed.
                tradeInputClickListener.inputFragment.conditionSelectButton.setText(R.string.orderhistory_type_now);
                tradeInputClickListener.inputFragment.conditionCode = "";
                tradeInputClickListener.inputFragment.triggerPriceEdit.setText("");
                tradeInputClickListener.inputFragment.stopLimitPriceEdit.setText("");
                tradeInputClickListener.inputFragment.triggerPriceEdit.setEnabled(false);
                tradeInputClickListener.inputFragment.triggerPriceEdit.setAlpha(0.5f);
                tradeInputClickListener.inputFragment.stopLimitPriceEdit.setEnabled(false);
                tradeInputClickListener.inputFragment.stopLimitPriceEdit.setAlpha(0.5f);
                return;
            }
            case 8: {
                CnTradeInputFragment cnTradeInputFragment = (CnTradeInputFragment) this.target;
                // which indexes orderTypeOptions directly, and the chosen entry is kept in
                // lastPriceText; PriceCalculator.displayName turns it into the button label.
                cnTradeInputFragment.lastPriceText = cnTradeInputFragment.orderTypeOptions[which];
                ((CnTradeInputFragment) this.target).orderTypeButton.setText(PriceCalculator.displayName(((CnTradeInputFragment) this.target).lastPriceText));
                // The price field and its minus and plus controls are enabled at full alpha only
                // when PriceCalculator.isPriceOrderType accepts the chosen type; otherwise all
                // three are disabled and dimmed to 0.5.
                if (!PriceCalculator.isPriceOrderType(((CnTradeInputFragment) this.target).lastPriceText)) {
                    ((CnTradeInputFragment) this.target).priceMinusLayout.setEnabled(false);
                    ((CnTradeInputFragment) this.target).priceMinusLayout.setAlpha(0.5f);
                    ((CnTradeInputFragment) this.target).priceEdit.setEnabled(false);
                    ((CnTradeInputFragment) this.target).priceEdit.setAlpha(0.5f);
                    ((CnTradeInputFragment) this.target).pricePlusLayout.setEnabled(false);
                    ((CnTradeInputFragment) this.target).pricePlusLayout.setAlpha(0.5f);
                    return;
                }
                ((CnTradeInputFragment) this.target).priceMinusLayout.setEnabled(true);
                ((CnTradeInputFragment) this.target).priceMinusLayout.setAlpha(1.0f);
                ((CnTradeInputFragment) this.target).priceEdit.setEnabled(true);
                ((CnTradeInputFragment) this.target).priceEdit.setAlpha(1.0f);
                ((CnTradeInputFragment) this.target).pricePlusLayout.setEnabled(true);
                ((CnTradeInputFragment) this.target).pricePlusLayout.setAlpha(1.0f);
                return;
            }
            case 9: {
                OrderValidityClickListener orderValidityClickListener = (OrderValidityClickListener) this.target;
                // Position 1 is FAK, 2 is FOK, 3 is GTD, and any other value, including 0, is
                // Today with an empty validity code. The button label changes even when orderModel
                // is null; only the model update is skipped then.
                if (which != 1) {
                    if (which == 2) {
                        orderValidityClickListener.owner.validityButton.setText(R.string.orderhistory_order_validity_fok);
                        if (orderValidityClickListener.owner.orderModel != null) {
                            orderValidityClickListener.owner.orderModel.order_validity = "FOK";
                            // Clearing order_expiry_date means no date from an earlier GTD pick
                            // stays on a non-GTD order.
                            orderValidityClickListener.owner.orderModel.order_expiry_date = "";
                            return;
                        }
                        return;
                    } else if (which == 3) {
                        orderValidityClickListener.owner.validityButton.setText(R.string.orderhistory_order_validity_gtd);
                        CnTradeInputFragment cnTradeInputFragment = orderValidityClickListener.owner;
                        order_response_order orderModel = cnTradeInputFragment.orderModel;
                        if (orderModel != null) {
                            // This branch does not set order_expiry_date; the picker gets a kind 0
                            // ValidityDateListener bound to the fragment, and it opens only when
                            // orderModel exists.
                            orderModel.order_validity = "GTD";
                            ClientSession clientSession = ClientSession.INSTANCE;
                            // Without the holiday setting, the picker offset is the user's
                            // OrderExpiryDateOffset plus one, so a setting of 2 gives 3.
                            int expiryDateOffset = clientSession.getUserSetting().OrderExpiryDateOffset() + 1;
                            if (clientSession.getUserSetting().OrderExpiryDateOffsetIncHoliday() > 0) {
                                String holidayCount = clientSession.getExchangeHolidayCount().getExchangeHolidayCount(cnTradeInputFragment.exchangeCode);
                                String dayOffset = clientSession.getExchangeHolidayCount().getDay_offset();
                                int parsedHolidayCount = Integer.parseInt(holidayCount);
                                // When the setting counts holidays, the offset is replaced by
                                // dayOffset + holiday count - 1. For example, dayOffset "5" and
                                // holiday count "2" give 6. Both strings go through
                                // Integer.parseInt, so null or non-numeric text throws
                                // NumberFormatException before the picker opens.
                                expiryDateOffset = Integer.parseInt(dayOffset) + parsedHolidayCount - 1;
                            }
                            // The picker receives the fragment's activity, the listener, the
                            // constant 1 and the offset computed above.
                            UiHelper.showDatePicker(cnTradeInputFragment.getActivity(), new ValidityDateListener(0, cnTradeInputFragment), 1, expiryDateOffset);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        orderValidityClickListener.owner.validityButton.setText(R.string.orderhistory_order_validity_today);
                        if (orderValidityClickListener.owner.orderModel != null) {
                            orderValidityClickListener.owner.orderModel.order_validity = "";
                            orderValidityClickListener.owner.orderModel.order_expiry_date = "";
                            return;
                        }
                        return;
                    }
                }
                // Position 1 ends here after the chain above: label FAK and, when the model
                // exists, validity "FAK" with the expiry date cleared.
                orderValidityClickListener.owner.validityButton.setText(R.string.orderhistory_order_validity_fak);
                if (orderValidityClickListener.owner.orderModel != null) {
                    orderValidityClickListener.owner.orderModel.order_validity = "FAK";
                    orderValidityClickListener.owner.orderModel.order_expiry_date = "";
                    return;
                }
                return;
            }
            case 10: {
                LogoutDialogListener logoutDialogListener = (LogoutDialogListener) this.target;
                ((ExtendedActivity) logoutDialogListener.fragment.getActivity()).showProgressDialog(false);
                ApiRequest apiRequest = new ApiRequest();
                XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
                requestMessage.a_type = "client_logout";
                ClientSession clientSession = ClientSession.INSTANCE;
                requestMessage.client_acc_code = clientSession.getClientAccCode();
                requestMessage.station = "TESTF";
                if (apiRequest.validate()) {
                    clientSession.sendRequest(apiRequest);
                    return;
                }
                return;
            }
            case 11: {
                ToolbarClickListener toolbarClickListener = (ToolbarClickListener) this.target;
                // Picking a status turns product filtering off and takes the status value from the
                // item at position which in ProductFilterList.getDefault(); after that, the filter
                // button text is updated.
                toolbarClickListener.owner.productFilterEnabled = false;
                toolbarClickListener.owner.getClass();
                toolbarClickListener.owner.orderStatusFilter = ((ProductFilterItem) ProductFilterList.getDefault().get(which)).value;
                ((ToolbarClickListener) this.target).owner.updateFilterButtonText();
                return;
            }
            case 12:
                ((ListPageFragment) this.target).selectItem(which);
                return;
            case 13: {
                // Builds an ipo_cancel request with suppress_error "Y" for the current account and
                // this application's exchange and product codes, and sends it only if validate()
                // passes; no progress dialog is shown in this branch.
                client_ipo_enq_response_application application = (client_ipo_enq_response_application) this.target;
                String exchangeCode = application.exchange_code;
                String productCode = application.product_code;
                ApiRequest apiRequest = new ApiRequest();
                XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
                requestMessage.a_type = "ipo_cancel";
                requestMessage.suppress_error = "Y";
                ClientSession clientSession = ClientSession.INSTANCE;
                requestMessage.client_acc_code = clientSession.getClientAccCode();
                requestMessage.exchange_code = exchangeCode;
                requestMessage.product_code = productCode;
                if (apiRequest.validate()) {
                    clientSession.sendRequest(apiRequest);
                    return;
                }
                return;
            }
            case 14: {
                FragmentClickHandler fragmentClickHandler = (FragmentClickHandler) this.target;
                // Cases 14 and 15 differ only in which selector receives the position as an
                // Integer tag; refresh is called after the tag is set.
                fragmentClickHandler.fragment.primarySelector.setTag(Integer.valueOf(which));
                fragmentClickHandler.fragment.refresh();
                return;
            }
            case 15: {
                FragmentClickHandler fragmentClickHandler = (FragmentClickHandler) this.target;
                fragmentClickHandler.fragment.secondarySelector.setTag(Integer.valueOf(which));
                fragmentClickHandler.fragment.refresh();
                return;
            }
            case 16: {
                // target is the URL string, and the view intent is started from
                // ExtendedApplication.appContext rather than from an activity.
                String url = (String) this.target;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // A start from outside an activity needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ExtendedApplication extendedApplication = ExtendedApplication.appContext;
                extendedApplication.startActivity(intent);
                return;
            }
            case 17:
                // The client session is reset before the before-login activity is started again,
                // and the current activity is finished only after that start.
                ClientSession.INSTANCE.reset();
                // the before-login shell under it shows its home again, not the form that logged in
                ((BeforeLoginMainActivity) this.target).startActivity(new Intent((BeforeLoginMainActivity) this.target, BeforeLoginMainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                ((BeforeLoginMainActivity) this.target).finish();
                return;
            case 18:
                // Only position 0 reloads, by loading the activity's url field into its webView
                // again; other which values, including negative button constants, are ignored.
                if (which == 0) {
                    FlutterWebViewActivity webViewActivity = ((WebViewHolder) this.target).activity;
                    webViewActivity.webView.loadUrl(webViewActivity.url);
                    return;
                }
                return;
            case 19: {
                // Reads username, email, ID and phone from NewResetPasswordActivity's views plus
                // its validateIdCode, and sends a reset_pwd request of type INTERNET with
                // message_prompt "Y".
                ResetPasswordHolder holder = (ResetPasswordHolder) this.target;
                NewResetPasswordActivity newResetPasswordActivity = (NewResetPasswordActivity) holder.activity;
                // findViewById results are used without null checks, so the current layout must
                // contain all four ids.
                EditText usernameEdit = (EditText) newResetPasswordActivity.findViewById(R.id.usernameEditText);
                EditText emailEdit = (EditText) newResetPasswordActivity.findViewById(R.id.emailEditText);
                EditText hkidEdit = (EditText) newResetPasswordActivity.findViewById(R.id.hkidEditText);
                EditText phoneEdit = (EditText) newResetPasswordActivity.findViewById(R.id.phoneEditText);
                newResetPasswordActivity.showProgressDialog(false);
                String loginId = usernameEdit.getText().toString();
                String email = emailEdit.getText().toString();
                String validateIdCode = ((NewResetPasswordActivity) holder.activity).validateIdCode;
                String idCode = hkidEdit.getText().toString();
                String mobile = phoneEdit.getText().toString();
                String pendingCode = ((NewResetPasswordActivity) holder.activity).pendingCode;
                ApiRequest apiRequest = new ApiRequest();
                XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
                requestMessage.a_type = "reset_pwd";
                requestMessage.type = "INTERNET";
                requestMessage.message_prompt = "Y";
                requestMessage.login_id = loginId;
                requestMessage.email = email;
                requestMessage.validate_id_code = validateIdCode;
                requestMessage.id_code = idCode;
                requestMessage.mobile = mobile;
                // On success the progress dialog shown above stays up, because this branch does
                // not dismiss it.
                if (apiRequest.validate()) {
                    ClientSession.INSTANCE.sendRequest(apiRequest);
                    return;
                }
                // nothing to send without a login ID: the form stays for it
                newResetPasswordActivity.dismissProgressDialog(true);
                UiHelper.showMessage(newResetPasswordActivity, R.string.login_empty_alert);
                return;
            }
            case 20: {
                // Same flow as the NewResetPasswordActivity branch, but for ResetPasswordActivity
                // and with only the username and email fields; a failed validate() dismisses the
                // progress dialog and shows login_empty_alert.
                ResetPasswordHolder holder = (ResetPasswordHolder) this.target;
                ResetPasswordActivity resetPasswordActivity = (ResetPasswordActivity) holder.activity;
                EditText usernameEdit = (EditText) resetPasswordActivity.findViewById(R.id.usernameEditText);
                EditText emailEdit = (EditText) resetPasswordActivity.findViewById(R.id.emailEditText);
                resetPasswordActivity.showProgressDialog(false);
                String loginId = usernameEdit.getText().toString();
                String email = emailEdit.getText().toString();
                ApiRequest apiRequest = new ApiRequest();
                XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
                requestMessage.a_type = "reset_pwd";
                requestMessage.type = "INTERNET";
                requestMessage.message_prompt = "Y";
                requestMessage.login_id = loginId;
                requestMessage.email = email;
                if (apiRequest.validate()) {
                    ClientSession.INSTANCE.sendRequest(apiRequest);
                    return;
                }
                resetPasswordActivity.dismissProgressDialog(true);
                UiHelper.showMessage(resetPasswordActivity, R.string.login_empty_alert);
                return;
            }
            case 21:
                // Records "Y" for the second-OTP back press in LoginSettings before finishing the
                // first-login screen; case 22 does the same for the second OTP screen.
                LoginSettings.getInstance().setSecondOTPBackpress("Y");
                ((firstLoginActivity) this.target).finish();
                return;
            case 22:
                LoginSettings.getInstance().setSecondOTPBackpress("Y");
                ((secondOTPActivity) this.target).finish();
                return;
            default: {
                // Every kind outside 0 to 22 lands here and needs a QuoteHolder target. Nothing
                // happens when there is no quote or its stock code is blank.
                Quote quote = ((QuoteHolder) this.target).owner.quote;
                if (quote == null || StringUtil.isBlank(quote.getStock().getCode())) {
                    return;
                }
                String code = ((QuoteHolder) this.target).owner.quote.getStock().getCode();
                // When the industry entry is hidden, the later entries move up by one.
                boolean hideIndustryTab = AppConfig.getInstance().hideIndustryTab;
                // Each entry broadcasts a CenterTabAction with the tab to show, and all but the
                // Industry entry also post a TabBroadcastTask carrying the stock code and a number
                // from 12 to 16, run 100 ms after the broadcast is sent.
                if (which == 0) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.CoInfo));
                    AppContext.postDelayed(new TabBroadcastTask(code, 12), 100L);
                    return;
                } else if (which == 1) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.News));
                    AppContext.postDelayed(new TabBroadcastTask(code, 13), 100L);
                    return;
                } else if (which == 3 - (hideIndustryTab ? 1 : 0)) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.CoInfo));
                    AppContext.postDelayed(new TabBroadcastTask(code, 14), 100L);
                    return;
                } else if (which == 2) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.Industry));
                    return;
                } else if (which == 4 - (hideIndustryTab ? 1 : 0)) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.CoInfo));
                    AppContext.postDelayed(new TabBroadcastTask(code, 15), 100L);
                    return;
                } else if (which == 5 - (hideIndustryTab ? 1 : 0)) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CenterTabAction", "TabItemKey", CenterTab.CoInfo));
                    AppContext.postDelayed(new TabBroadcastTask(code, 16), 100L);
                    return;
                } else {
                    // Any other position, and any button, does nothing.
                    return;
                }
            }
        }
    }
}
