package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.fragment.BaseFragment;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.uiview.PressedEffectButton;

/**
 * Conditional-order panel that binds its views in onActivityCreated and hands every button to
 * listeners built from this fragment. The condition selector goes to ConditionTypeClickListener,
 * and cancel, confirm and help go to TradeConditionClickListener with codes 0, 1 and 2. The fields
 * are public so those listeners can read and change the panel's state. initViews, resumeChildren
 * and pauseChildren do nothing.
 */
public final class TradeConditionFragment extends BaseFragment {

    @Override
	public final void initViews() {
	}
    
    @Override
	public final void resumeChildren() {
	}
    
    @Override
	public final void pauseChildren() {
	};
	/**
	 * Market name from the "currentMarket" argument, set in onActivityCreated.
	 */
	public String currentMarket;	
	public EditText triggerPriceInput; 
	public TextView askPriceView; 
	public TextView bidPriceView; 
	
	public PressedEffectButton conditionSelectButton;
	public PressedEffectButton cancelButton;
	public PressedEffectButton confirmButton;
	public EditText stopLimitPriceInput;

	/** Condition code the panel was opened with ("CNshowConditionalOrder"), as shown on conditionSelectButton. */
	public String orderCondition;

	/** Order type the panel works on; a freshly created panel starts with none (""). */
	public String orderType;

	public String unusedCode;
	public String unusedText;
	
	
	public ImageButton helpButton;
	
	public TradeConditionFragment() {
		super();
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs an arguments bundle, or getArguments() returns null and this throws. If the key is
		// missing, currentMarket becomes null.
		currentMarket=getArguments().getString("currentMarket");
		askPriceView = (TextView)getView().findViewById(R.id.askPriceText); 
		bidPriceView = (TextView)getView().findViewById(R.id.bidPriceText);
		triggerPriceInput = (EditText)getView().findViewById(R.id.triggerPriceEditText); 
		stopLimitPriceInput = (EditText)getView().findViewById(R.id.stopLimitPriceEditText); 
		conditionSelectButton = (PressedEffectButton)getView().findViewById(R.id.conditionSelectButton); 
		helpButton = (ImageButton)getView().findViewById(R.id.helpImage);
		
		cancelButton = (PressedEffectButton)getView().findViewById(R.id.cancelButton); 
		confirmButton = (PressedEffectButton)getView().findViewById(R.id.confirmButton); 
		// Both price inputs start disabled, and nothing in this class enables them.
		triggerPriceInput.setEnabled(false);
		stopLimitPriceInput.setEnabled(false);
		conditionSelectButton.setOnClickListener(new ConditionTypeClickListener(this));
		cancelButton.setOnClickListener(new TradeConditionClickListener(this, 0));
		confirmButton.setOnClickListener(new TradeConditionClickListener(this, 1));
		
		helpButton.setOnClickListener(new TradeConditionClickListener(this, 2));
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout must contain every id looked up in onActivityCreated, or the
		// matching field becomes null and the setEnabled or setOnClickListener call on it throws.
		return inflater.inflate(R.layout.view_cn_trade_condition, container, false);
	}
	
}
