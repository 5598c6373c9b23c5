package hk.com.lanberel.ui.fragment;

import android.os.Bundle;

/**
 * The stock query of the CN trade queries: the holdings of "currentMarket" as of the period of
 * "stockdays" days the user picked.
 */
public class StockQueryFragment extends TradeDetailPositionFragment {
    public int days = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            days = getArguments().getInt("stockdays", days);
        }
    }
}
