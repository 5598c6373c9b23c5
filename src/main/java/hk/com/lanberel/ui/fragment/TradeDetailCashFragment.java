/*
 * Reuses the position page's layout, listening and summary, changing only the column header and
 * the rows: each cash entry of the portfolio becomes one row of currency and rate.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_cash;

/**
 * The cash page of one market: the account summary and one row per currency held, with its
 * exchange rate.
 */
public class TradeDetailCashFragment extends TradeDetailPositionFragment {

    public static TradeDetailCashFragment newInstance(String market) {
        TradeDetailCashFragment fragment = new TradeDetailCashFragment();
        fragment.setArguments(marketArguments(market));
        return fragment;
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.tradedetail_cash_header);
    }

    @Override
    public void addRows(portfolio_response portfolio, String market) {
        // With no cash list the rows stay empty, since updatePortfolio has already cleared them;
        // cash rows are not filtered by market.
        if (portfolio.cash_pos == null) {
            return;
        }
        for (portfolio_response_cash cash : portfolio.cash_pos) {
            java.util.HashMap<String, String> row = new java.util.HashMap<String, String>();
            row.put("title", cash.ccy);
            row.put("detail", String.valueOf(cash.rate));
            rows.add(row);
        }
    }
}
