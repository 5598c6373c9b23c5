package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.SecIPOApplicationFragment;

/**
 * IPO application screen: hosts SecIPOApplicationFragment, which reads the chosen IPO and the
 * master response from this activity's intent. DISCLAIMER_EXTRA_KEY carries the disclaimer URL.
 */
public class IPOAppActivity extends ExtendedActivity {

    public static final String DISCLAIMER_EXTRA_KEY = "IPOAppActivity.DISCLAIMER_URL";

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
        SecIPOApplicationFragment fragment = new SecIPOApplicationFragment();
        fragment.setFragmentLiveCycle(true);
        getFragmentManager().beginTransaction().replace(R.id.fragmentCNtradeHome, fragment).commit();
    }

    public String getDisclaimerURL() {
        return getIntent().getStringExtra(DISCLAIMER_EXTRA_KEY);
    }
}
