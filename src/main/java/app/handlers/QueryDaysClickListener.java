/*
 * Handles a pick from a list of day ranges. It sets the host activity's condition title from the
 * picked index, parses the matching entry of dayValues as a day count, and shows a new query
 * fragment that carries that count in its arguments. The stock branch also passes the activity's
 * current market with the count.
 */
package app.handlers;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.fragment.CashQueryFragment;
import hk.com.lanberel.ui.fragment.StockQueryFragment;

/**
 * Mode 0 opens a cash query and any other mode opens a stock query. Both modes cast host.target to
 * CNTradeQueryDetailActivity, so it must hold one.
 */
public final class QueryDaysClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final androidx.appcompat.app.ScreenClickListener host;
    /**
     * Entries are indexed by the dialog's which, so this array must have at least as many entries
     * as the list shown, and each entry must parse as an int.
     */
    public final String[] dayValues;

    public QueryDaysClickListener(androidx.appcompat.app.ScreenClickListener host, String[] dayValues, int mode) {
        this.mode = mode;
        this.host = host;
        this.dayValues = dayValues;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                // Picked index to title: 0 gives title2, 1 gives title1, 2 gives title3, and any
                // higher index falls back to title1; for example, picking the third row (which =
                // 2) shows title3.
                if (which != 0) {
                    if (which != 1) {
                        if (which != 2) {
                            ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title1);
                        } else {
                            ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title3);
                        }
                    } else {
                        ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title1);
                    }
                } else {
                    ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title2);
                }
                // The title is already set when this runs, so an entry such as "abc" throws
                // NumberFormatException after the title has changed, and an index past the array's
                // end throws ArrayIndexOutOfBoundsException; an entry "30" gives 30.
                int days = Integer.valueOf(dayValues[which]);
                Fragment fragment = new CashQueryFragment();
                Bundle bundle = new Bundle();
                // The cash branch stores the count under "cashdays", while the stock branch uses
                // "stockdays", so each fragment gets its own key.
                bundle.putInt("cashdays", days);
                fragment.setArguments(bundle);
                ((CNTradeQueryDetailActivity) host.target).showFragment(fragment);
                return;
            }
            default: {
                if (which != 0) {
                    if (which != 1) {
                        if (which != 2) {
                            ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title1);
                        } else {
                            ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title3);
                        }
                    } else {
                        ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title1);
                    }
                } else {
                    ((CNTradeQueryDetailActivity) host.target).conditionTitle.setText(R.string.CN_trade_query_conditon_title2);
                }
                int days = Integer.valueOf(dayValues[which]);
                // The market is read from the activity at click time, so the fragment gets
                // whatever market the activity holds at that moment.
                String currentMarket = ((CNTradeQueryDetailActivity) host.target).market;
                Fragment fragment = new StockQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("stockdays", days);
                bundle.putString("currentMarket", currentMarket);
                fragment.setArguments(bundle);
                ((CNTradeQueryDetailActivity) host.target).showFragment(fragment);
                return;
            }
        }
    }
}
