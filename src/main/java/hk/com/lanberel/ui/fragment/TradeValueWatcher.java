package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the price (mode 0) and quantity (mode 1) fields of CnTradeInputFragment: every edit
 * works out the trade value and the maximum quantity again from the price and the edited field.
 */
public final class TradeValueWatcher implements TextWatcher {
    public final CnTradeInputFragment fragment;
    public final int mode;

    public TradeValueWatcher(CnTradeInputFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // amountEdit holds the quantity (productEdit shows the product)
        String price = CnTradeInputFragment.stripCommas(fragment.priceEdit.getText().toString());
        String quantity = CnTradeInputFragment.stripCommas(fragment.amountEdit.getText().toString());
        CnTradeInputFragment.updateTradeValue(fragment, price, quantity);
    }
}
