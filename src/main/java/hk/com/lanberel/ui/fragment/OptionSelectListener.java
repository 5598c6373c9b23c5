package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;

import hk.com.lanberel.xml.model.OrderInputOrderModel;

/**
 * A choice in one of the option dialogs of OrderInputFragment; values is the array of values the
 * dialog rows stand for. 0 order validity (a validity other than GTD drops the expiry date),
 * 1 order type, 2 condition (a new condition clears its prices), 3 settlement currency,
 * 4 exchange.
 */
public final class OptionSelectListener implements DialogInterface.OnClickListener {
    public final OrderInputFragment fragment;
    public final String[] values;
    public final int mode;

    public OptionSelectListener(OrderInputFragment fragment, String[] values, int mode) {
        this.fragment = fragment;
        this.values = values;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = values[which];
        OrderInputOrderModel model = fragment.getOrderInputModel();
        switch (mode) {
            case 0:
                model.order_validity = value;
                if (!"GTD".equals(value) && !"GTW".equals(value)) {
                    model.order_expiry_date = "";
                }
                break;
            case 1:
                model.order_type = value;
                break;
            case 2:
                if (!value.equals(model.condition_code)) {
                    model.condition_code = value;
                    model.trigger_price = "";
                    model.stop_price = "";
                }
                break;
            case 3:
                model.ccy = value;
                break;
            default:
                fragment.setExchangeCode(value);
                return;
        }
        fragment.refresh();
    }
}
