package app.market;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import marketinfo.MarketInfoFragment;

/**
 * A market-info page for one stock code. Changing the code reloads a resumed page. Pages that
 * take their data from HttpConnectionManager broadcasts register one receiver at a time here and
 * drop it when hidden, so two pages never both consume the shared result.
 */
public class MarketTabFragment extends MarketInfoFragment implements StockCodeAwareFragment {
    public String stockCode;
    private BroadcastReceiver marketReceiver;

    public MarketTabFragment() {
    }

    public MarketTabFragment(int i) {
        super(i);
    }

    @Override
    public void setStockCode(String code) {
        if (code == null ? this.stockCode == null : code.equals(this.stockCode)) {
            return;
        }
        this.stockCode = code;
        if (isResumed()) {
            refreshMarketInfo();
        }
    }

    public void registerMarketReceiver(BroadcastReceiver receiver, String action) {
        unregisterMarketReceiver();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(receiver, filter);
        }
        this.marketReceiver = receiver;
    }

    public void unregisterMarketReceiver() {
        if (this.marketReceiver != null && getActivity() != null) {
            try {
                getActivity().getApplicationContext().unregisterReceiver(this.marketReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        this.marketReceiver = null;
    }

    @Override
    public void onHide() {
        unregisterMarketReceiver();
    }

    @Override
    public void onDestroyView() {
        unregisterMarketReceiver();
        super.onDestroyView();
    }
}
