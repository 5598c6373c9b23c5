package hk.com.lanberel.ui.fragment;

import android.os.Bundle;

/**
 * The stock query of the CN trade queries: the holdings of "currentMarket". "stockdays" keeps the
 * period the user picked, but the portfolio request takes no period and its positions carry no
 * date, so the page lists the current holdings whatever the period.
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
