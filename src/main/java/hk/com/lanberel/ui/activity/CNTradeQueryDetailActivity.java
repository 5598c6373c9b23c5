/*
 * Shows one trade query, picked by the "content" extra, with its title from the "title" string
 * resource and its market from the "market" extra. createContentFragment builds the matching query
 * fragment with its arguments, commits it into fragment_container through showFragment, and
 * returns null. onCreate wires the condition select button. The Cash and Stock queries show that
 * button, while Deal and Entrust hide it.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ScreenClickListener;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.fragment.CashQueryFragment;
import hk.com.lanberel.ui.fragment.DealQueryFragment;
import hk.com.lanberel.ui.fragment.EntrustQueryFragment;
import hk.com.lanberel.ui.fragment.StockQueryFragment;

import app.fragment.BaseFragment;

public class CNTradeQueryDetailActivity extends BeforeLoginMainActivity {

	public int titleRes;
	public String content;
	public String market;
	public static final int DEFAULT_MODE = 0;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.view_cn_trade_query_detail;
	}
 
	public Button conditionSelectButton;
	/**
	 * Shows the chosen query period; the condition select button itself carries it.
	 */
	public TextView conditionTitle;
	
	/**
	 * The cast requires every fragment passed in to be a BaseFragment. replace leaves only this
	 * fragment in fragment_container.
	 */
	public final void showFragment(Fragment fragment) {
		((BaseFragment)fragment).setFragmentLiveCycle(true);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.commit();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.conditionSelectButton = (Button) findViewById(R.id.conditionSelectButton);
		this.conditionSelectButton.setOnClickListener(this.conditionSelectListener);
		this.conditionTitle = this.conditionSelectButton;
	}
	
	public final ScreenClickListener conditionSelectListener = new ScreenClickListener(this, 27);
	
	@Override
	public final Fragment createContentFragment(int position) {
		this.titleRes = this.getIntent().getExtras().getInt("title");
		this.content = this.getIntent().getExtras().getString("content");
		
		this.getCNActionBarFragment().setHeaderText(this.getResources().getString(titleRes));
		// The button is looked up again here, so this method does not depend on onCreate having
		// stored it first.
		this.conditionSelectButton = (Button) findViewById(R.id.conditionSelectButton);
		
		// Theme 100 and theme 101 each pick a pulldown background. Any other value keeps the
		// background from the layout.
		if (SettingManager.INSTANCE.getThemeSetting() == 100)
			this.conditionSelectButton.setBackgroundResource(ExtendedApplication.customBranding ? R.drawable.cn_pulldown : R.drawable.cn_pulldown);
		else if (SettingManager.INSTANCE.getThemeSetting() == 101)
			this.conditionSelectButton.setBackgroundResource(R.drawable.cn_pulldown_light);
		
		Fragment fragment = null;
		this.market = this.getIntent().getExtras().getString("market");
		// content must be Deal, Entrust, Cash or Stock. CNTradeActivity's drawer sends these four
		// strings but no "kind" extra, so on that path getString returns null for dataKind.
		if (this.content.equals("Deal")) {
			this.conditionSelectButton.setVisibility(View.GONE);
			String dataKind = this.getIntent().getExtras().getString("kind");
			String currentMarket = this.market;
			fragment = new DealQueryFragment();
			Bundle args = new Bundle();
			args.putString("dataKind", dataKind);
			args.putString("currentMarket", currentMarket);
			fragment.setArguments(args);
        } else if (this.content.equals("Entrust")) {
        	this.conditionSelectButton.setVisibility(View.GONE);
        	try {
        		String dataKind = this.getIntent().getExtras().getString("kind");
        		String currentMarket = this.market;
        		fragment = new EntrustQueryFragment();
        		Bundle args = new Bundle();
        		args.putString("orderKind", dataKind);
        		args.putString("currentMarket", currentMarket);
        		fragment.setArguments(args);
        	} catch (Exception e) {
        		e.printStackTrace();
        		fragment = null;
        	}
        } else if (this.content.equals("Cash")) {
        	// The Cash query gets a 30-day window and, unlike the other three queries, no market
        	// argument.
        	this.conditionSelectButton.setVisibility(View.VISIBLE);
        	fragment = new CashQueryFragment();
        	Bundle args = new Bundle();
        	args.putInt("cashdays", 30);
        	fragment.setArguments(args);
        } else if (this.content.equals("Stock")) {
        	this.conditionSelectButton.setVisibility(View.VISIBLE);
        	String currentMarket = this.market;
        	fragment = new StockQueryFragment();
        	Bundle args = new Bundle();
        	args.putInt("stockdays", 30);
        	args.putString("currentMarket", currentMarket);
        	fragment.setArguments(args);
        }
		showFragment(fragment);
		// Returns null because the query fragment has already been committed by showFragment
		// above.
		return null;
	}
}
