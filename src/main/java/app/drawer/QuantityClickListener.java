/*
 * Steps the value in a key-value row's EditText down (action 0) or up (any other action) when a
 * step button is clicked. In securities mode, the step is a price tick from PriceCalculator for
 * the exchange code last stored on KeyValueListAdapter. The result is floored at zero and snapped
 * to a multiple of that tick. In any other mode, the text moves by exactly one using BigDecimal.
 */
package app.drawer;

import android.view.View;

import app.dispatch.ClientSession;
import format.NumberFormatter;
import pricing.PriceCalculator;

import java.math.BigDecimal;

public final class QuantityClickListener implements View.OnClickListener {
    public final int action;
    public final KeyValueViewHolder holder;

    public QuantityClickListener(KeyValueViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: // Minus button clicked
                String oldQuantityStr = holder.valueEditText.getText().toString();
                // An empty field counts as 0, so the first tap steps from zero.
                if (oldQuantityStr.isEmpty()){
                    oldQuantityStr = "0";
                }

                double oldQuantity = NumberFormatter.parseDouble(oldQuantityStr);
                if (ClientSession.INSTANCE.getUserSetting().isSecuritiesMode() ) {
                    double stepSize = PriceCalculator.tickDown(KeyValueListAdapter.exchangeCode, oldQuantity);
                    double doublePlanQuantity = oldQuantity - stepSize;
                    double floored = 0 > doublePlanQuantity ? 0 : doublePlanQuantity;
                    // This snaps the value to the tick grid. With a tick of 0.05 and 1.23 in the
                    // field, 1.23 - 0.05 = 1.18, and 1.18 / 0.05 = 23.6 rounds to 24. The field
                    // then shows about 1.20, as formatted by NumberFormatter.
                    double rounded = Math.round(floored/stepSize)*stepSize;
                    String qtyText = NumberFormatter.formatNumber(rounded);
                    holder.valueEditText.setText(qtyText);

                } else {

                    // Outside securities mode the value moves by one after commas are removed,
                    // keeping its decimals: 12.50 gives 11.50. No floor at zero applies.
                    BigDecimal planQuantity = new BigDecimal(oldQuantityStr.replace(",", "")).subtract(BigDecimal.ONE);
                    holder.valueEditText.setText(planQuantity + "");

                }
                break;

            default: // Plus button clicked
                String oldQuantityStr1 = holder.valueEditText.getText().toString();
                if (oldQuantityStr1.isEmpty()){
                    oldQuantityStr1 = "0";
                }

                double oldQuantity1 = NumberFormatter.parseDouble(oldQuantityStr1);
                if (ClientSession.INSTANCE.getUserSetting().isSecuritiesMode()) {

                    double stepSize = PriceCalculator.tickUp(KeyValueListAdapter.exchangeCode, oldQuantity1);
                    double doublePlanQuantity = oldQuantity1 + stepSize;
                    double floored = 0 > doublePlanQuantity ? 0 : doublePlanQuantity;
                    double rounded = Math.round(floored/stepSize)*stepSize;
                    String qtyText = NumberFormatter.formatNumber(rounded);
                    holder.valueEditText.setText(qtyText);

                } else {

                    // Text that is not a plain number once commas are removed makes the BigDecimal
                    // constructor throw NumberFormatException out of onClick.
                    BigDecimal planQuantity = new BigDecimal(oldQuantityStr1.replace(",", "")).add(BigDecimal.ONE);
                    holder.valueEditText.setText(planQuantity + "");

                }
                break;
        }
    }
}
