package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.model.OrderInputOrderModel;

/**
 * The order input under the grey market page. The page fills inputOrderModel (a blank HKEX limit
 * order, or the order the page's script picked) and calls refreshOrderInput to show it; the
 * option dialogs (OrderOptionClickListener) call refreshOrderInputView after changing it.
 */
public class GreyMarketOrderInputFragment extends OrderInputFragment {
    public OrderInputOrderModel inputOrderModel;

    public void refreshOrderInput() {
        if (inputOrderModel != null) {
            setOrderInputModel(inputOrderModel);
        }
        refreshOrderInputView();
    }

    public void refreshOrderInputView() {
        if (getView() != null && getOrderInputModel() != null) {
            refresh();
        }
    }
}
