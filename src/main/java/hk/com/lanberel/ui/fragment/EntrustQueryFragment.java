package hk.com.lanberel.ui.fragment;

import android.os.Bundle;

import hk.com.lanberel.xml.model.order_response_order;

/**
 * The entrust (order) query of the CN trade queries: the orders of "currentMarket". "orderKind"
 * "cancelable" keeps only the orders still working (status WA or PEX).
 */
public class EntrustQueryFragment extends TradeDetailOrderFragment {
    public String orderKind = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("orderKind") != null) {
            orderKind = getArguments().getString("orderKind");
        }
    }

    @Override
    public boolean accept(order_response_order order) {
        if ("cancelable".equals(orderKind)) {
            return "WA".equals(order.order_status) || "PEX".equals(order.order_status);
        }
        return true;
    }
}
