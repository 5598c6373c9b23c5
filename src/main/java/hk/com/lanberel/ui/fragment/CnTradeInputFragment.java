/*
 * Drives an order-entry screen for a stock trade. It binds the input widgets once, keeps buying
 * power, lot size and the maximum buyable quantity in step with incoming portfolio and quote data,
 * and colors the buy and sell buttons for a given side. Views are bound in onCreateView and wired
 * in onActivityCreated, so that order must hold before any other method touches a widget.
 * setPortfolioDataResponse supplies the cash data that updateTradeValue and onActivityCreated
 * read. setDataList takes a quote map, recomputes the maximum and ends in updateStockCode, which
 * fills the product field and clears resetPending.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.ui.DialogActionListener;
import app.dispatch.QuotePhase;
import app.dispatch.QuoteManager;
import app.fragment.BaseFragment;
import app.market.SearchDialogFragment;
import app.market.ProductSelectListener;
import intents.IntentFilterFactory;
import format.NumberFormatter;
import util.ReceiverUtils;
import core.AppContext;
import condition.ConditionManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.uiview.PressedEffectButton;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_cash;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class CnTradeInputFragment extends BaseFragment implements ProductSelectListener {
  public View rootView;
  /**
   * Shares per lot, starting at 1. updateTradeValue, onProductSelected and setDataList overwrite
   * it, and setAmount multiplies lot counts by it to get shares.
   */
  public int lotSize = 1;
  public TextView titleText;
  public TextView endText;
  public TextView quantityText;
  public EditText productEdit;
  public EditText amountEdit;
  public EditText priceEdit;
  public PressedEffectButton validityButton;

  public PressedEffectButton orderTypeButton;
  // the order type button, as TaskRunnable 21 labels it
  public TextView typeButton;
  public PressedEffectButton positionChoice1Button;
  public PressedEffectButton positionChoice2Button;
  public PressedEffectButton positionChoice3Button;
  public PressedEffectButton positionChoice4Button;
  public PressedEffectButton buyButton;
  public PressedEffectButton sellButton;
  public PressedEffectButton confirmButton;
  public PressedEffectButton conditionButton;
  public PressedEffectButton conditionSelectButton;
  public RelativeLayout priceMinusLayout;
  public RelativeLayout pricePlusLayout;
  public RelativeLayout amountMinusLayout;
  public RelativeLayout amountPlusLayout;
  public TextView totalCashText;
  public SearchDialogFragment presenter;
  public OrderInputOrderModel orderModel;
  /**
   * Order side. onActivityCreated sets "Buy", and every comparison of this field tests for exactly
   * "Buy", so any other value is treated as the sell side.
   */
  public String side;
  public String inputMode;
  public String priceText;
  public String productCode;
  public String productName;
  public String exchangeCode;
  public ImageButton helpButton;
  public String[] orderValidityOptions;
  public String[] orderTypeOptions;
  public String[] conditionOptions;
  public LinearLayout conditionLayout;

  /**
   * Lot size as text from the quote or product. updateStockCode forces "1" for US and "100" for
   * SHA, and updateTradeValue parses it through double, so "100.0" is accepted there.
   */
  public String lotSizeText;
  /**
   * Maximum buyable shares as text, equal to maxBuyQuantity times the lot size. It is reset to "0"
   * when no rate is found and whenever a quote map arrives.
   */
  public String totalAmountText;
  public String defaultAmountText;
  public String market;
  /**
   * Buying power, clamped at zero wherever it is set. After updateTradeValue it is in the market's
   * currency.
   */
  public double availableCash = 0.0;
  /**
   * Theme attribute of the highlight color for the current side. It starts as the bid color, and
   * updateButtonStyle changes it only on its default-branding paths.
   */
  public int highlightAttr;
  public ArrayList productPositions;
  /**
   * Counted in lots, not shares. The (int) cast truncates the cash-over-price value first, and the
   * integer division by lot size follows.
   */
  public int maxBuyQuantity;
  public int maxSellQuantity;
  public LinearLayout detailLayout;
  /**
   * Set at the end of onActivityCreated so the wiring there runs once per fragment instance,
   * matching the cached rootView.
   */
  public boolean initialized = false;
  /**
   * Starting text size of productEdit, in sp.
   */
  public float productTextSizeSp;
  /**
   * When true, the next matching quote in setDataList rewrites price and product and replays the
   * side button click. updateStockCode clears it.
   */
  public boolean resetPending = false;
  public String presetAmountText;
  public String lastQuantityText;
  /**
   * One of "all", "half", "third" or "fourth". When non-null, setDataList passes it to setAmount
   * after each matching quote.
   */
  public String presetFraction;
  public String lastPriceText;

  /**
   * Listens for "CNReloadPrice". It is registered in onStart and unregistered in onStop.
   */
  public final ConditionalOrderReceiver priceReceiver = new ConditionalOrderReceiver(this, 1);
  /**
   * Listens for "CNChangedConditionalOrder". It is registered in onStart and unregistered in
   * onStop.
   */
  public final ConditionalOrderReceiver orderChangedReceiver = new ConditionalOrderReceiver(this, 0);
  public String conditionCode = "";
  public EditText triggerPriceEdit;
  public EditText stopLimitPriceEdit;
  /**
   * Null until setPortfolioDataResponse runs. updateTradeValue does nothing while it is null.
   */
  public portfolio_response portfolioResponse = null;

  // Converts the buying power into the market's currency and refreshes the total value and max quantity.
  public static void updateTradeValue(CnTradeInputFragment fragment, String price, String quantity) {
    // Maps the market to a currency code: HKEX to HKD, SHA or SZA to CNY, US to USD. Any other
    // market gets "0", so it finds a rate only if some cash entry uses that code.
    if (fragment.portfolioResponse != null) {
      String currency = fragment.market.equals("HKEX") ? "HKD"
          : !fragment.market.equals("SHA") && !fragment.market.equals("SZA")
              ? fragment.market.equals("US") ? "USD" : "0"
              : "CNY";
      String rate = "";
      // There is no break, so when several cash entries share the currency, the last one's rate
      // wins.
      for (int i = 0; i < fragment.portfolioResponse.cash_pos.size(); i++) {
        portfolio_response_cash cash = fragment.portfolioResponse.cash_pos.get(i);
        if (currency.equals(cash.ccy)) {
          rate = cash.rate;
        }
      }
      // With no rate for the currency, the maximum is shown as zero and the total value label is
      // left as it was.
      if (rate.length() <= 0) {
        fragment.totalAmountText = "0";
        fragment.maxBuyQuantity = 0;
        fragment.quantityText.setText(NumberFormatter.format(3, "0"));
      } else {
        String availPp = fragment.portfolioResponse.avail_pp_e;
        if (availPp != null) {
          // Example: avail_pp_e "78000" with rate "7.8" gives 10000.0 of buying power in the
          // market's currency.
          fragment.availableCash = Double.parseDouble(availPp) / Double.parseDouble(rate);
          if (fragment.availableCash < 0.0D) {
            fragment.availableCash = 0.0D;
          }
        }
        // An unparsable price or quantity, such as empty or comma-grouped text, throws here. The
        // exception is only logged, which leaves the old total on screen.
        try {
          String total = String.format("%.2f",
              Double.valueOf(Double.parseDouble(quantity) * Double.parseDouble(price)));
          fragment.totalCashText.setText(NumberFormatter.format(3, total));
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Example: 10000.0 at price "12.5" is 800 shares. With lotSizeText "100" that is 8 lots,
        // so maxBuyQuantity is 8 and the label shows 800. A lot size of 0 throws
        // ArithmeticException after lotSize is already set to 0; it is caught and the old maximum
        // stays. A price of 0 with positive cash gives an infinite quotient, which the int cast
        // turns into Integer.MAX_VALUE.
        if (fragment.side.equals("Buy")) {
          try {
            double priceValue = Double.parseDouble(price);
            double tempTotal = fragment.availableCash / priceValue;
            int lot = (int) Double.parseDouble(fragment.lotSizeText);
            fragment.lotSize = lot;
            fragment.maxBuyQuantity = (int) tempTotal / lot;
            fragment.totalAmountText = String.valueOf(fragment.maxBuyQuantity * lot);
            fragment.quantityText.setText(NumberFormatter.format(3, fragment.totalAmountText));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Shows a one-button alert with the trade input warning text and returns at once, without
   * waiting for the user.
   */
  public static void showInputWarning(CnTradeInputFragment fragment) {
    AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
    alert.setMessage(R.string.CN_trade_input_warning_message);
    alert.setPositiveButton(R.string.alert_ok_title, new DialogActionListener(8));
    alert.show();
  }

  /**
   * Colors the buy and sell buttons for the given side; only lowercase "buy" and "sell" change
   * anything. Branding is chosen by substrings of the package name. The default path also sets
   * highlightAttr and, in input mode, the confirm button, so inputMode must already be set.
   */
  public static void updateButtonStyle(CnTradeInputFragment fragment, String side) {
    int selectedColor = UiHelper.getThemeColor(ExtendedApplication.appContext,
        R.attr.cn_trade_input_selected_button);
    int unselectedColor = UiHelper.getThemeColor(ExtendedApplication.appContext,
        R.attr.cn_trade_input_unselected_button);
    int elongSelectedColor = UiHelper.getThemeColor(ExtendedApplication.appContext,
        R.attr.cn_trade_input_elong_selected_button);
    int geosecSelectedColor = UiHelper.getThemeColor(ExtendedApplication.appContext,
        R.attr.cn_trade_input_geosec_red_selected_button);
    int bidColor = UiHelper.getThemeColor(ExtendedApplication.appContext,
        R.attr.cn_trade_condition_bid_background_color);
    int askColor = UiHelper.getThemeColor(ExtendedApplication.appContext,
        R.attr.cn_trade_condition_ask_background_color);
    if (side.equals("buy")) {
      // For buy, geosec is checked first, so highlightAttr keeps its previous value there. An
      // elong package falls through to the default bid colors.
      if (ExtendedApplication.appContext.getPackageName().contains("geosec")) {
        fragment.sellButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        fragment.buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        fragment.buyButton.setBackgroundColor(selectedColor);
        fragment.sellButton.setBackgroundColor(unselectedColor);
      } else if (ExtendedApplication.appContext.getPackageName().contains("rsl")) {
        fragment.buyButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        fragment.sellButton.setTextColor(Color.parseColor("#FF000000"));
        fragment.buyButton.setBackgroundColor(selectedColor);
        fragment.sellButton.setBackgroundColor(unselectedColor);
      } else {
        fragment.buyButton.setBackgroundColor(bidColor);
        fragment.sellButton.setBackgroundColor(unselectedColor);
        fragment.highlightAttr = R.attr.cn_trade_condition_bid_background_color;
        if (fragment.inputMode.equals(CnTradeInputMode.INPUT)) {
          fragment.confirmButton.setBackgroundColor(bidColor);
        }
      }
    } else if (side.equals("sell")) {
      if (ExtendedApplication.appContext.getPackageName().contains("elong")) {
        fragment.buyButton.setBackgroundColor(unselectedColor);
        fragment.sellButton.setBackgroundColor(elongSelectedColor);
      } else if (ExtendedApplication.appContext.getPackageName().contains("rsl")) {
        fragment.sellButton.setTextColor(Color.parseColor("#FFFFFFFF"));
        fragment.buyButton.setTextColor(Color.parseColor("#FF000000"));
        fragment.buyButton.setBackgroundColor(unselectedColor);
        fragment.sellButton.setBackgroundColor(selectedColor);
      } else {
        fragment.buyButton.setBackgroundColor(unselectedColor);
        fragment.sellButton.setBackgroundColor(askColor);
        fragment.highlightAttr = R.attr.cn_trade_condition_ask_background_color;
        if (fragment.inputMode.equals(CnTradeInputMode.INPUT)) {
          fragment.confirmButton.setBackgroundColor(askColor);
        }
      }
      // Runs after the branch above, so a geosec package overrides the sell colors with its own.
      // Unless the package also contains elong or rsl, the default branch has already set
      // highlightAttr to the ask color.
      if (ExtendedApplication.appContext.getPackageName().contains("geosec")) {
        fragment.buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        fragment.sellButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        fragment.buyButton.setBackgroundColor(unselectedColor);
        fragment.sellButton.setBackgroundColor(geosecSelectedColor);
      }
    }
  }

  /**
   * Left empty because widgets are bound in onCreateView and wired in onActivityCreated.
   */
  @Override
  public final void initViews() {
  }

  /**
   * True when the package name contains any of the three branding substrings. onActivityCreated
   * then skips the default bid coloring of the buy and confirm buttons.
   */
  public static boolean isSpecialPackage() {
    return ExtendedApplication.appContext
        .getPackageName()
        .contains("elong")
        || ExtendedApplication.appContext
        .getPackageName()
        .contains("rsl")
        || ExtendedApplication.appContext
        .getPackageName()
        .contains("geosec");
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Guard so a fragment whose cached view is reattached does not add a second set of text
    // watchers and click listeners.
    if (!initialized) {
      highlightAttr = R.attr.cn_trade_condition_bid_background_color;

      int bidColor;
      if (!isSpecialPackage()) {
        bidColor = UiHelper.getThemeColor(ExtendedApplication.appContext,
            R.attr.cn_trade_condition_bid_background_color);
        this.buyButton.setBackgroundColor(bidColor);
        this.confirmButton.setBackgroundColor(bidColor);
      }

      this.productEdit.setFocusable(true);
      // Starts on the buy side with the capitalized "Buy" that the rest of the class compares
      // against.
      this.side = "Buy";
      this.inputMode = CnTradeInputMode.INPUT;
      if (SettingManager.INSTANCE.getLanguageSetting() == 201) {
        this.endText.setVisibility(View.GONE);
      }
      this.triggerPriceEdit.setEnabled(false);
      this.triggerPriceEdit.setAlpha(0.5F);
      this.stopLimitPriceEdit.setEnabled(false);
      this.stopLimitPriceEdit.setAlpha(0.5F);
      this.titleText.setText(R.string.CN_trade_input_available);
      // getArguments() must be non-null and carry "currentMarket". updateTradeValue and
      // updateStockCode call methods on market and would throw on null.
      this.market = this.getArguments()
          .getString("currentMarket");
      // Both amounts start at "0" so the shown maximum has a value before the first quote.
      this.totalAmountText = "0";
      this.defaultAmountText = "0";
      this.quantityText.setText("0");
      this.priceEdit.addTextChangedListener(
          new TradeValueWatcher(this, 0));
      this.amountEdit.addTextChangedListener(new TradeValueWatcher(this, 1));
      // Each TradeInputClickListener gets a distinct index. 5 and 6 go on the buy and sell
      // buttons, which setDataList later fires with performClick.
      this.priceMinusLayout.setOnClickListener(new TradeInputClickListener(this, 11));
      this.pricePlusLayout.setOnClickListener(new TradeInputClickListener(this, 12));
      this.amountMinusLayout.setOnClickListener(new TradeInputClickListener(this, 13));
      this.amountPlusLayout.setOnClickListener(new TradeInputClickListener(this, 14));
      this.productEdit.setOnTouchListener(new androidx.appcompat.widget.ScreenTouchListener(this, 2));
      // getTextSize returns pixels, and dividing by scaledDensity gives sp; for example, 48 px at
      // 3.0 is 16 sp.
      this.productTextSizeSp = this.productEdit.getTextSize() / this.getResources()
          .getDisplayMetrics().scaledDensity;
      this.productEdit.addTextChangedListener(new AutoSizeTextWatcher(this));
      this.validityButton.setOnClickListener(new OrderValidityClickListener(this));
      this.orderTypeButton.setOnClickListener(new TradeInputClickListener(this, 0));
      this.positionChoice1Button.setOnClickListener(new TradeInputClickListener(this, 1));
      this.positionChoice2Button.setOnClickListener(new TradeInputClickListener(this, 2));
      this.positionChoice3Button.setOnClickListener(new TradeInputClickListener(this, 3));
      this.positionChoice4Button.setOnClickListener(new TradeInputClickListener(this, 4));
      this.buyButton.setOnClickListener(new TradeInputClickListener(this, 5));
      this.sellButton.setOnClickListener(new TradeInputClickListener(this, 6));
      this.confirmButton.setOnClickListener(new TradeInputClickListener(this, 7));

      // If setPortfolioDataResponse has not run, portfolioResponse is null. The exception is then
      // logged and availableCash keeps its prior value, 0.0 at first.
      try {
        this.availableCash = Double.parseDouble(portfolioResponse.avail_pp_e);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (this.availableCash < 0.0D) {
        this.availableCash = 0.0D;
      }

      // Hidden when conditional orders are off, though its click listener is still attached below.
      if (!ExtendedApplication.conditionalOrderEnabled) {
        this.conditionButton.setVisibility(View.GONE);
      }

      this.conditionButton.setOnClickListener(new TradeInputClickListener(this, 8));
      this.conditionSelectButton.setOnClickListener(new TradeInputClickListener(this, 9));
      this.helpButton.setOnClickListener(new TradeInputClickListener(this, 10));
      this.initialized = true;
    }
  }

  /**
   * Returns the whole text of productEdit. After onProductSelected that is the code, two spaces
   * and the name, not the code alone. Returns an empty string before the view is bound.
   */
  public final String getStockCode() {
    return this.productEdit != null
        ? this.productEdit.getText()
        .toString()
        : "";
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflates and binds only on the first call. Later calls return the same view with its
    // listeners, which is why onActivityCreated guards with initialized.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.view_cn_trade_input,
          container, false);
      this.quantityText = this.rootView.findViewById(R.id.inputTradeTextView4);
      this.endText = this.rootView.findViewById(R.id.inputEnd);
      this.validityButton = this.rootView.findViewById(R.id.orderValidityButton);
      this.orderTypeButton = this.rootView.findViewById(R.id.orderTypeButton);
      // Same object as orderTypeButton, held as a TextView.
      this.typeButton = this.orderTypeButton;
      this.priceMinusLayout = this.rootView.findViewById(R.id.input_price_minus);
      this.pricePlusLayout = this.rootView.findViewById(R.id.input_price_plus);
      this.amountMinusLayout = this.rootView.findViewById(R.id.input_amount_minus);
      this.amountPlusLayout = this.rootView.findViewById(R.id.input_amount_plus);
      this.productEdit = this.rootView.findViewById(R.id.inputEditText1);
      this.priceEdit = this.rootView.findViewById(R.id.inputEditText2);
      this.amountEdit = this.rootView.findViewById(R.id.inputEditText3);
      this.positionChoice1Button = this.rootView.findViewById(R.id.position_choice1);
      this.positionChoice2Button = this.rootView.findViewById(R.id.position_choice2);
      this.positionChoice3Button = this.rootView.findViewById(R.id.position_choice3);
      this.positionChoice4Button = this.rootView.findViewById(R.id.position_choice4);
      this.conditionSelectButton = this.rootView.findViewById(R.id.conditionSelectButton);
      this.triggerPriceEdit = this.rootView.findViewById(R.id.triggerPriceEditText);
      this.stopLimitPriceEdit = this.rootView.findViewById(R.id.stopLimitPriceEditText);
      this.buyButton = this.rootView.findViewById(R.id.infoButtonBuy);
      this.sellButton = this.rootView.findViewById(R.id.infoButtonSell);
      this.confirmButton = this.rootView.findViewById(R.id.confirmButton);
      this.conditionButton = this.rootView.findViewById(R.id.conditionButton);
      this.totalCashText = this.rootView.findViewById(R.id.totalCashValue);
      this.titleText = this.rootView.findViewById(R.id.inputTitle);
      this.detailLayout = this.rootView.findViewById(R.id.inputDetailLayout);
      this.conditionLayout = this.rootView.findViewById(R.id.conditionDetail);
      this.helpButton = this.rootView.findViewById(R.id.helpImage);
    }

    return this.rootView;
  }

  @Override
  public final void addFragmentChildren() {
  }

  @Override
  public final void removeFragmentChildren() {
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Both receivers are registered on the global context, the same one onStop unregisters them
    // from.
    ReceiverUtils.registerReceiver(AppContext.getGlobalContext(),
        this.orderChangedReceiver, IntentFilterFactory.create("CNChangedConditionalOrder"));
    ReceiverUtils.registerReceiver(AppContext.getGlobalContext(), this.priceReceiver,
        IntentFilterFactory.create("CNReloadPrice"));
  }

  @Override
  public final void onStop() {
    super.onStop();

    try {
      AppContext.getGlobalContext()
          .unregisterReceiver(this.orderChangedReceiver);
      AppContext.getGlobalContext()
          .unregisterReceiver(this.priceReceiver);
    } catch (Exception e) {
      // receiver may not be registered
    }

  }

  @Override
  public final void onProductSelected(
      product_lite_response_product product) {
    // Clears the previous product's inputs and the shared ConditionManager before the null check.
    // A null product therefore still wipes the screen before requireNonNull throws.
    this.productEdit.setText("");
    this.priceEdit.setText("");
    this.amountEdit.setText("");
    this.quantityText.setText("0");
    this.totalCashText.setText("");
    AppContext.getGlobalContext()
        .sendBroadcast(new Intent("clearBidAskData"));
    ConditionManager.getInstance()
        .reset();
    Objects.requireNonNull(product);
    ConditionManager.getInstance()
        .setProduct_code(product.product_code);
    this.productName = product.name;
    ConditionManager.getInstance()
        .setProduct_name(this.productName);
    ConditionManager.getInstance()
        .setExchange_code(product.exchange_code);
    this.productEdit.setText(product.product_code + "  " + this.productName);
    // lot_size must be integer text here, since Integer.parseInt rejects "100.0". A null lot_size
    // keeps the previous lot size.
    String newLotSize = product.lot_size;
    if (newLotSize != null) {
      this.lotSizeText = newLotSize;
      this.lotSize = Integer.parseInt(this.lotSizeText);
    }

    // getTotal_cash must return numeric text. Unlike in onActivityCreated, a parse failure here is
    // not caught.
    this.availableCash = Double.parseDouble(
        ConditionManager.getInstance()
            .getTotal_cash());
    if (this.availableCash < 0.0D) {
      this.availableCash = 0.0D;
    }

    // Broadcasts a stock reload carrying the current market, after ConditionManager already holds
    // the new product.
    AppContext.getGlobalContext()
        .sendBroadcast(AppContext.buildIntent("CNReloadStock", "currentMarket", this.market));
  }

  /**
   * Highlights one position button and gives the other three the normal background: "all" the
   * first, "half" the second, "third" the third, "fourth" the fourth. Any other text changes no
   * color.
   */
  public final void setSelectButton(String option) {
    switch (option) {
      case "all":

        this.positionChoice1Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_selected_background_color));
        this.positionChoice2Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice3Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice4Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        break;
      case "half":

        this.positionChoice1Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice2Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_selected_background_color));
        this.positionChoice3Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice4Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        break;
      case "third":

        this.positionChoice1Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice2Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice3Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_selected_background_color));
        this.positionChoice4Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        break;
      case "fourth":

        this.positionChoice1Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice2Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice3Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_background_color));
        this.positionChoice4Button.setBackgroundColor(
            UiHelper.getThemeColor(
                ExtendedApplication.contextOf(this),
                R.attr.cn_trade_input_textview_selected_background_color));
        break;
      default:
    }

  }

  /**
   * Fills amountEdit with a fraction of the maximum in whole lots. The lot count is divided with
   * integer division, then multiplied by lotSize. Example: maxBuyQuantity 8, lotSize 100 and
   * "third" give 8 / 3 = 2 lots, so 200. The sell side uses maxSellQuantity. Any option other than
   * the four names leaves amountEdit unchanged.
   */
  public final void setAmount(String option) {
    if (stripCommas(this.quantityText.getText()
        .toString()) != null) {
      if (stripCommas(this.quantityText.getText()
          .toString()) != null) {
        int lots;
        switch (option) {
          case "all":
            lots = this.side.equals("Buy")
                ? this.maxBuyQuantity
                : this.maxSellQuantity;
            this.amountEdit.setText(NumberFormatter.format(3, lots * this.lotSize + ""));
            break;
          case "half":
            lots = this.side.equals("Buy")
                ? this.maxBuyQuantity / 2
                : this.maxSellQuantity / 2;
            this.amountEdit.setText(NumberFormatter.format(3, lots * this.lotSize + ""));
            break;
          case "third":
            lots = this.side.equals("Buy")
                ? this.maxBuyQuantity / 3
                : this.maxSellQuantity / 3;
            this.amountEdit.setText(NumberFormatter.format(3, lots * this.lotSize + ""));
            break;
          case "fourth":
            lots = this.side.equals("Buy")
                ? this.maxBuyQuantity / 4
                : this.maxSellQuantity / 4;
            this.amountEdit.setText(NumberFormatter.format(3, lots * this.lotSize + ""));
        }

      }
    }
  }

  /**
   * Removes every comma, so "1,200" becomes "1200". A null amount throws NullPointerException,
   * which the catch does not cover.
   */
  public static String stripCommas(String amount) {
    String outputAmount;
    try {
      outputAmount = amount.replaceAll(",", "");
    } catch (NumberFormatException e) {
      outputAmount = "NAN";
    }

    return outputAmount;
  }

  public void setStreamingQuoteData(QuotePhase phase) {
  }

  /**
   * Takes a quote map keyed by field number. 10001 and 10000 must match productCode and
   * exchangeCode, 2 and 25 give the name, 1 the price and 9 the lot size. productCode and
   * exchangeCode must be non-null for the comparison.
   */
  public void setDataList(HashMap<Integer, String> dataMap) {
    // These two steps run for every map, matching or not.
    this.totalAmountText = "0";
    this.conditionButton.setEnabled(true);

    if (this.productCode.equals(dataMap.get(10001))
        && this.exchangeCode.equals(dataMap.get(10000))) {
      // Name source: field 2 for app language 1 or a US exchange. Otherwise QuoteManager's field
      // 25 is used, falling back to field 2 when that is null.
      if (ExtendedApplication.localizedQuoteNameEnabled) {
        if (LanguageManager.INSTANCE.getCurrentAppLanguage() == 1
            || this.exchangeCode.equalsIgnoreCase("US")) {
          this.productName = dataMap.get(2);
        } else {
          QuoteManager quoteManager = QuoteManager.getInstance();
          String quotesData = quoteManager.getFieldValue(dataMap, 25);
          if (quotesData == null) {
            this.productName = dataMap.get(2);
          } else {
            this.productName = quotesData;
          }
        }
      } else {
        this.productName = dataMap.get(2);
      }

      if (this.productName == null) {
        this.productName = "";
      }

      this.priceText = dataMap.get(1);
      // While a reset is pending, field 1 is copied into priceEdit only if it contains nothing
      // but digits, dots and commas. Anything else sets it to "0".
      if (this.resetPending) {
        if (this.priceText != null && !this.priceText.isEmpty()
            && this.priceText.matches("[0-9.,]+")) {
          this.priceEdit.setText(this.priceText);
        } else {
          this.priceEdit.setText("0");
        }
      }

      this.lotSizeText = dataMap.get(9);
      // Unlike updateTradeValue, these lines run without a catch, so fields 1 and 9 must be plain
      // numeric text. Null or comma-grouped text throws out of setDataList.
      double price = Double.parseDouble(this.priceText);
      double tempTotal = this.availableCash / price;
      this.lotSize = (int) Double.parseDouble(this.lotSizeText);
      // Same lot arithmetic as updateTradeValue, but on the current availableCash with no currency
      // conversion here. Example: 5000.0 at 25.0 is 200 shares, which with lot 100 is 2 lots and
      // "200" shares.
      this.maxBuyQuantity = (int) tempTotal / this.lotSize;
      this.totalAmountText = String.valueOf(this.maxBuyQuantity * this.lotSize);
      // The maximum is computed for both sides but displayed only on the buy side.
      if (this.side.equals("Buy")) {
        this.quantityText.setText(NumberFormatter.format(3, this.totalAmountText));
      }

      this.positionChoice1Button.setEnabled(true);
      this.positionChoice2Button.setEnabled(true);
      this.positionChoice3Button.setEnabled(true);
      this.positionChoice4Button.setEnabled(true);

      // Applied after the new maximum so the fraction uses this quote's lot count.
      if(presetFraction != null) {
        setAmount(presetFraction);
      }

      // Replays the side button click while resetPending is still true. updateStockCode at the end
      // clears it.
      if(resetPending) {
        if (this.side.equals("Buy")) {
          buyButton.performClick();
        } else {
          sellButton.performClick();
        }
      }


      // An "initPrice" extra on the launching intent runs last, so it overrides what was written
      // to priceEdit above.
      if (this.getActivity().getIntent().getStringExtra("initPrice") != null) {
        this.priceEdit.setText(this.getActivity().getIntent().getStringExtra("initPrice"));
      }
    }

    // Runs for every map, even one for another product. It rewrites productEdit only when the
    // field is blank or a reset is pending.
    this.updateStockCode(this.productCode, this.productName);
  }

  /**
   * portfolio must not be null. If it has no product_pos, the earlier positions are kept.
   */
  public void setPortfolioDataResponse(portfolio_response portfolio) {
    // Stored for updateTradeValue and for the initial buying power read in onActivityCreated.
    this.portfolioResponse = portfolio;
    if (portfolio.product_pos != null) {
      this.productPositions = portfolio.product_pos;
    }

  }

  /**
   * Fills productEdit only when it is blank or a reset is pending, and then clears resetPending.
   * orderModel must be non-null whenever that branch runs.
   */
  public final void updateStockCode(String stockCode, String stockName) {
    if (this.productEdit.getText()
        .toString().trim().length() == 0 || resetPending) {
      // Writes "code name" unless both arguments are empty strings. A null argument is written as
      // the text "null", so (null, "ABC") gives "null ABC".
      if (stockCode == null || stockName == null
          || stockCode.length() != 0 || stockName.length() != 0) {
        this.productEdit.setText(stockCode + " " + stockName);
      } else {
        this.productEdit.setText("");
      }
      // Clearing here ends a reset, so setDataList runs its reset steps before calling this
      // method.
      this.resetPending = false;
      this.productName = stockName;
      this.orderModel.product_name = stockName;
    }
    // Overrides lotSizeText after setDataList has already parsed lotSize, so the override takes
    // effect at the next updateTradeValue. Markets other than US and SHA keep the quote's value.
    // market must be non-null.
    if (this.market.equalsIgnoreCase("us")) {
      this.lotSizeText = "1";
    } else if (this.market.equalsIgnoreCase("sha")) {
      this.lotSizeText = "100";
    }
  }

  /**
   * Holds the input-mode string that updateButtonStyle compares inputMode against.
   */
  private static final class CnTradeInputMode {
    public static final String INPUT = "input";
  }

  /**
   * Checks only the expiry date. GTD or GTW without a date shows the matching message and fails, a
   * null model fails with no message, and every other validity passes. Any throwable, such as one
   * from showMessage, is logged and counted as a failure.
   */
  public final boolean validateOrder(OrderInputOrderModel model) {
    if (model == null) {
      return false;
    } else {
      try {
        String expiryDate;
        if ("GTD".equals(model.order_validity)) {
          expiryDate = model.order_expiry_date;
          if (expiryDate == null || expiryDate.isEmpty()) {
            UiHelper.showMessage(this.getActivity(), R.string.alert_empty_date_gtd);
            return false;
          }
        } else {
          if ("GTW".equals(model.order_validity)) {
            expiryDate = model.order_expiry_date;
            if (expiryDate == null || expiryDate.isEmpty()) {
              UiHelper.showMessage(this.getActivity(), R.string.alert_empty_date_gtw);
              return false;
            }
          }
        }

        return true;
      } catch (Throwable e) {
        e.printStackTrace();
        return false;
      }
    }
  }
}
