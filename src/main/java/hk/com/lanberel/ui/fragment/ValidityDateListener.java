package hk.com.lanberel.ui.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

import hk.com.lanberel.istar.trade.R;

/**
 * The expiry date picked for a good-till-date order, stored as yyyyMMdd in the order model.
 * Mode 0: CnTradeInputFragment, whose validity button then shows GTD and the date. Mode 1:
 * OrderInputFragment, which is redrawn.
 */
public final class ValidityDateListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final Object target;

    public ValidityDateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String date = String.format(Locale.US, "%04d%02d%02d", year, month + 1, dayOfMonth);
        switch (mode) {
            case 0: {
                CnTradeInputFragment fragment = (CnTradeInputFragment) target;
                fragment.orderModel.order_validity = "GTD";
                fragment.orderModel.order_expiry_date = date;
                fragment.validityButton.setText(fragment.getString(R.string.orderhistory_order_validity_gtd) + " " + date);
                return;
            }
            default: {
                OrderInputFragment fragment = (OrderInputFragment) target;
                fragment.getOrderInputModel().order_expiry_date = date;
                fragment.refresh();
                return;
            }
        }
    }
}
