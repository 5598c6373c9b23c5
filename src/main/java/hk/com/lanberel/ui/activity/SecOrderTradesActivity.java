package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.SecInlineOrderHistoryFragment;

/**
 * Trades (fills) of one order. The order arrives under EXTRA_ORDER and the list is the inline
 * order history for it.
 */
public class SecOrderTradesActivity extends ExtendedActivity {

    public static final String EXTRA_ORDER = "SecOrderTradesActivity.ORDER";

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_trade_home;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecInlineOrderHistoryFragment fragment = new SecInlineOrderHistoryFragment();
        fragment.setArguments(getIntent().getExtras());
        fragment.setFragmentLiveCycle(true);
        getFragmentManager().beginTransaction().replace(R.id.fragmentCNtradeHome, fragment).commit();
    }
}
