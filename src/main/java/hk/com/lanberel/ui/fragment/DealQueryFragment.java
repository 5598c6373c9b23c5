package hk.com.lanberel.ui.fragment;

import android.os.Bundle;

import hk.com.lanberel.xml.model.order_response_order;

/**
 * The deal query of the CN trade queries: the orders of "currentMarket" that have been (partly)
 * filled. "dataKind" keeps the intent's "kind", which no screen sets (the drawer's deal row passes
 * none and the page hides the period picker), so no request or filter takes it.
 */
public class DealQueryFragment extends TradeDetailOrderFragment {
    public String dataKind = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("dataKind") != null) {
            dataKind = getArguments().getString("dataKind");
        }
    }

    @Override
    public boolean accept(order_response_order order) {
        try {
            return order.filled_qty != null && Double.parseDouble(order.filled_qty.replace(",", "")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
