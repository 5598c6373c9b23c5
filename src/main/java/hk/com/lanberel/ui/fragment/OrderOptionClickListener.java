/*
 * Handles a tap in an option dialog by writing the chosen string from options into the fragment's
 * order input model and then redrawing the order view. Mode 0 sets the order validity, mode 1 the
 * order type, and any other mode the condition code.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;

import hk.com.lanberel.xml.model.OrderInputOrderModel;

public class OrderOptionClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final GreyMarketOrderInputFragment fragment;
    public final String[] options;
    /**
     * which from onClick is used directly as an index into options, so the array must list the
     * same items in the same order as the dialog.
     */
    public OrderOptionClickListener(GreyMarketOrderInputFragment fragment, String[] options, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.options = options;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                // order validity
                String clickedString = this.options[which];
                this.fragment.getOrderInputModel().order_validity = clickedString;
                this.fragment.refreshOrderInputView();
                return;
            }
            case 1: {
                // order type
                this.fragment.getOrderInputModel().order_type = this.options[which];
                this.fragment.refreshOrderInputView();
                return;
            }
            default: {
                // condition; a changed condition clears the trigger and stop prices
                String clickedString = this.options[which];
                // Choosing the condition already selected changes nothing and skips the refresh; a
                // different code blanks both prices.
                if (!clickedString.equals(this.fragment.getOrderInputModel().condition_code)) {
                    OrderInputOrderModel orderInputModel = this.fragment.getOrderInputModel();
                    orderInputModel.condition_code = clickedString;
                    orderInputModel.trigger_price = "";
                    orderInputModel.stop_price = "";
                    this.fragment.refreshOrderInputView();
                }
                return;
            }
        }
    }
}
