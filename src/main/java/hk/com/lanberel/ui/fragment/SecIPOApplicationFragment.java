/*
 * Shows the details of one IPO chosen on the list screen, lets the user pick an application
 * quantity and a loan ratio, and sends the application. The chosen IPO and the master reply both
 * arrive as intent extras and are read in onActivityCreated. bindIpoDetails then derives the
 * amounts from the two selector buttons, whose Integer tags hold the chosen indexes into the IPO's
 * quantity and loan-ratio tables. Clicks go to FragmentClickHandler with indexes 0, 1 and 2, and
 * refresh redraws everything after a choice changes. Server replies of the plain response type are
 * shown to the user as a message.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.ipo_master_enq_response;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;
import hk.com.lanberel.xml.model.response;
import app.fragment.BaseFragment;
import app.fragment.ListActionListener;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import keys.KeyBuilder;
import format.NumberFormatter;

public class SecIPOApplicationFragment extends BaseFragment implements ApiResponseListener, ListActionListener
{   
  /**
   * The keys carry the package name as a prefix; the list screen uses both of them when it puts
   * the extras.
   */
  public static final String APP_EXTRA_KEY = ExtendedApplication.appContext.getPackageName() + ".IPO_APP";
  public static final String IPO_EXTRA_KEY = ExtendedApplication.appContext.getPackageName() + ".IPO";
  
  public TextView headerTextView;  
  /**
   * Both must be set before bindIpoDetails runs, since it dereferences them without any check.
   */
  public ipo_master_enq_response_ipo selectedIpo = null;
  public ipo_master_enq_response ipoMasterResponse = null;  
  public View ipoDetailsLayout;
  public TextView productNameTextView; 
  public Button applyQtyValueButton;
  public TextView applyAmountValueTextView;
  public TextView openTimeValueTextView;
  public TextView closeTimeValueTextView;
  public TextView marginEndTimeValueTextView;
  public TextView maxLoanRatioValueTextView;
  public Button loanFinancingValueButton;
  public TextView loanAmountValueTextView;
  public TextView interestPValueTextView;
  public TextView interestValueTextView;
  public TextView handlingFeeValueTextView;
  public Button sendButton;
  public View dividerView;
  // the quantity and loan-ratio buttons, whose tags hold the chosen index
  public Button primarySelector;
  public Button secondarySelector;
  
  /**
   * Row actions are ignored; the method only returns true.
   */
  @Override
  public boolean onRowAction(int eventType, int position, Object dataObject)
  {
    return true;
  }
  
  @Override
  public void onMessageReceived(ApiRequest apiRequest, XMLApiResponseMessage message, int requestId)
  {
    // The status is only parsed, and a parse failure just prints a stack trace. The prompt is
    // shown whatever the status holds.
    if (null != message && message instanceof response)
    { 
      try
      {
        Integer.parseInt(message.status);
      }
      catch (Throwable e){ e.printStackTrace(); }
      // the server's answer to the application, received or refused
      UiHelper.showMessage(getActivity(), message.message_prompt);
    }
  }

  @Override
  public void onRefreshComplete()
  {
  }
  
  @Override
  public void initViews()
  {
  }
  
  @Override
  public void resumeChildren()
  {   
    // Only registers for replies; nothing is requested here, because this screen sends only when
    // the user acts.
    ClientSession.INSTANCE.setCallback(this);
    ClientSession.INSTANCE.setUIContext((ExtendedActivity) getActivity());
  } 
  
  @Override
  public void pauseChildren()
  {
    
    ClientSession.INSTANCE.setCallback(null);
    ClientSession.INSTANCE.setUIContext(null);
  } 
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    Activity activity = getActivity();
    
    // Precondition: the activity must have been started with both extras, as the list screen does,
    // or getExtras or the casts fail.
    selectedIpo = (ipo_master_enq_response_ipo) activity.getIntent().getExtras().get(APP_EXTRA_KEY);
    ipoMasterResponse = (ipo_master_enq_response) activity.getIntent().getExtras().get(IPO_EXTRA_KEY);
    
    ipoDetailsLayout           = getView().findViewById(R.id.ipoDetailsLayout);
    headerTextView             = (TextView) getView().findViewById(R.id.headerTextView);
    productNameTextView        = (TextView) getView().findViewById(R.id.productNameTextView);
    applyQtyValueButton        = (Button) getView().findViewById(R.id.applyQtyValueButton);
    applyAmountValueTextView   = (TextView) getView().findViewById(R.id.applyAmountValueTextView);
    openTimeValueTextView      = (TextView) getView().findViewById(R.id.openTimeValueTextView);
    closeTimeValueTextView     = (TextView) getView().findViewById(R.id.closeTimeValueTextView);
    marginEndTimeValueTextView = (TextView) getView().findViewById(R.id.marginEndTimeValueTextView);
    maxLoanRatioValueTextView  = (TextView) getView().findViewById(R.id.maxLoanRatioValueTextView);
    loanFinancingValueButton   = (Button) getView().findViewById(R.id.loanFinancingValueButton);
    loanAmountValueTextView    = (TextView) getView().findViewById(R.id.loanAmountValueTextView);
    interestPValueTextView     = (TextView) getView().findViewById(R.id.interestPValueTextView);
    interestValueTextView      = (TextView) getView().findViewById(R.id.interestValueTextView);
    handlingFeeValueTextView   = (TextView) getView().findViewById(R.id.handlingFeeValueTextView);
    sendButton                 = (Button)   getView().findViewById(R.id.sendButton);
    dividerView = getView().findViewById(R.id.divider_view);
    // Aliases for the quantity and loan-ratio buttons, reachable through the selector fields.
    primarySelector = applyQtyValueButton;
    secondarySelector = loanFinancingValueButton;
    
    // Index 0 selects the first entry of each table. bindIpoDetails reads these tags back as array
    // indexes.
    applyQtyValueButton.setTag(new Integer(0));
    applyQtyValueButton.setOnClickListener(new FragmentClickHandler(this, 0));
    loanFinancingValueButton.setTag(new Integer(0));
    loanFinancingValueButton.setOnClickListener(new FragmentClickHandler(this, 1));
    
    sendButton.setTag( new Integer(0) ); 
    sendButton.setOnClickListener( new FragmentClickHandler( this, 2));
    // For one specific package name, the send button also gets a touch listener with code 6 on top
    // of its click handler.
    if(getActivity().getPackageName().equals("example.brokerone.trade")){
     sendButton.setOnTouchListener(new androidx.appcompat.widget.ScreenTouchListener(this, 6));
    }
    
    // The first draw uses index 0 for both selectors.
    bindIpoDetails();
    if ( null != headerTextView ) { headerTextView.setVisibility( View.VISIBLE ); }
    
    
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  { 
    // The layout is chosen by cn mode.
    return ExtendedApplication.cnMode ? inflater.inflate(R.layout.view_cn_ipoapp, container, false) :  inflater.inflate(R.layout.view_sec_ipoapp, container, false);
  } 
  @Override
  public void onStart()
  {
    super.onStart();
  } 
  /** Redraws the details after a selector's choice changed. */
  public void refresh()
  {
    bindIpoDetails();
  }

  /**
   * Rebuilds every value shown from selectedIpo, the master reply's tables and the two selector
   * indexes. It runs at creation and from refresh.
   */
  public void bindIpoDetails()
  { 
    // Language 2 uses the big5 name and language 3 the gb name. Any other language, or a missing
    // localized name, falls back to the plain name.
    if ( LanguageManager.INSTANCE.getCurrentAppLanguage() == 2 && selectedIpo.name_big5 != null ) {
      KeyBuilder.setJoinedText( selectedIpo.product_code, " ", selectedIpo.name_big5, productNameTextView );
    }
    else if ( LanguageManager.INSTANCE.getCurrentAppLanguage() == 3 && selectedIpo.name_gb != null )
		{
			KeyBuilder.setJoinedText( selectedIpo.product_code, " ", selectedIpo.name_gb, productNameTextView );
		}
    else {
      KeyBuilder.setJoinedText( selectedIpo.product_code, " ", selectedIpo.name, productNameTextView ); 
    }
    // The tag index must lie within the title array, or this throws.
    applyQtyValueButton.setText(ipoMasterResponse.getIPOQtyTitleArray(selectedIpo)[((Integer) applyQtyValueButton.getTag()).intValue()]);
    
    loanFinancingValueButton.setText(selectedIpo.getIPOLoanRatioTitleArray()[((Integer) loanFinancingValueButton.getTag()).intValue()]);
    double interestRate = NumberFormatter.parseDouble(selectedIpo.interest_rate);
    int interestDay = NumberFormatter.parseInt(selectedIpo.interest_day);
    
    double applyAmt  = NumberFormatter.parseDouble(ipoMasterResponse.getIPOAmountValueAt(selectedIpo, (Integer) applyQtyValueButton.getTag()));
    int applyQty   = NumberFormatter.parseInt(ipoMasterResponse.getIPOQtyValueAt(selectedIpo, (Integer) applyQtyValueButton.getTag()));
    int marginRate   = NumberFormatter.parseInt(selectedIpo.getIPOLoanRatioAt((Integer) loanFinancingValueButton.getTag()));
    
    double financeAmt = 0;
    double interest  = 0;

    // With a margin rate of 0 or less no loan is taken, and the financed amount and interest both
    // stay 0.
    if (marginRate > 0 )
    {      
      // Example: a margin rate of 90 on an amount of 10000 gives 90 * 10000 / 100.0 = 9000.0,
      // which is then passed to roundTo2.
      financeAmt  = NumberFormatter.roundTo2( (marginRate * applyAmt) / 100.0);
      double rate = NumberFormatter.roundTo2(interestRate );
      double days = NumberFormatter.roundTo2(interestDay);
      // For one specific package name, the per-day value is rounded before it is multiplied by
      // days. Otherwise the full product is rounded once. With rate 5, finance 9000 and 7 days,
      // the first path rounds 1.2329 and multiplies by 7, while the second rounds 8.6301 once, so
      // the two can differ in the last decimals.
      if(getActivity().getPackageName().equals("example.brokertwo.trade")){
        interest = ( NumberFormatter.roundTo2(rate * financeAmt / 36500.0) ) * days; 
      } else {
        interest = NumberFormatter.roundTo2(rate * financeAmt * days/ 36500.0);
      }
    }
    
    // shared two-decimal formatter, created on first use
    if (NumberFormatter.twoDecimalFormat == null) {
      (NumberFormatter.twoDecimalFormat = new DecimalFormat("#.##")).setRoundingMode(RoundingMode.HALF_UP);
    }
    // "#.##" with HALF_UP keeps at most two decimals and drops trailing zeros, so 9000.0 becomes
    // "9000" and 1234.5 becomes "1234.5" before grouping is applied.
    String applyAmtText = NumberFormatter.twoDecimalFormat.format(applyAmt);
    KeyBuilder.setJoinedText( selectedIpo.ccy, " ", NumberFormatter.withGrouping( applyAmtText ), applyAmountValueTextView );
    if (NumberFormatter.twoDecimalFormat == null) {
      (NumberFormatter.twoDecimalFormat = new DecimalFormat("#.##")).setRoundingMode(RoundingMode.HALF_UP);
    }
    KeyBuilder.setJoinedText( selectedIpo.ccy, " ", NumberFormatter.withGrouping( NumberFormatter.twoDecimalFormat.format(financeAmt) ), loanAmountValueTextView );
    if (NumberFormatter.twoDecimalFormat == null) {
      (NumberFormatter.twoDecimalFormat = new DecimalFormat("#.##")).setRoundingMode(RoundingMode.HALF_UP);
    }
    KeyBuilder.setJoinedText( selectedIpo.ccy, " ", NumberFormatter.withGrouping( NumberFormatter.twoDecimalFormat.format(interest) ), interestValueTextView );

    openTimeValueTextView.setText(selectedIpo.start_time);
    closeTimeValueTextView.setText(selectedIpo.close_time);
    marginEndTimeValueTextView.setText(selectedIpo.margin_close_time);
    maxLoanRatioValueTextView.setText(selectedIpo.max_margin_ratio + " %");
    interestPValueTextView.setText(KeyBuilder.concat( selectedIpo.interest_rate, " % / ", selectedIpo.interest_day, " ", getString(R.string.ipoapp_date_str) ) );
    
    // A waived charge shows the currency followed by 0.
    if ("Y".equals(selectedIpo.waive_web_charge))
    { handlingFeeValueTextView.setText(selectedIpo.ccy + " 0"); 
    }
    else 
    {
      int charge = NumberFormatter.parseInt(selectedIpo.charge);
      int loanCharge = NumberFormatter.parseInt(selectedIpo.loan_charge);
      // With no loan charge only the charge is shown. Otherwise the template receives the charge
      // and the sum; for example, charge 100 and loan charge 50 pass 100 and 150.
      String handlingFee = (loanCharge == 0) 
                           ? 
                           String.format("%s %d", selectedIpo.ccy, charge )
                           :
                           String.format(getString(R.string.ipoapp_handling_charge_template), selectedIpo.ccy, charge, (charge + loanCharge)); 
      handlingFeeValueTextView.setText(handlingFee);
    }
    // The divider and the send button styling are set again on every bind.
    dividerView.setVisibility(View.VISIBLE);
    sendButton.setBackground(getResources().getDrawable(R.drawable.sec_login_btn));
    sendButton.setTextColor(getResources().getColor(R.color.theme1_ipo_button_text_colour) );
    
    // In cn mode a theme attribute overrides the text color, with 0 used if it is unset. The
    // TypedArray is recycled in finally so that an exception cannot skip the recycle.
    if(ExtendedApplication.cnMode){
      TypedArray array = ExtendedApplication.themedContext.obtainStyledAttributes(null,
          new int[]{R.attr.cn_ipo_application_button_text_color});
      int color;
      try {
        color = array.getColor(0, 0);
      } finally {
        array.recycle();
      }
      sendButton.setTextColor(color);
    }
    
  }
}
