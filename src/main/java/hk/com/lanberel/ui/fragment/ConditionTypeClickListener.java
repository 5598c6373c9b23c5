package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import app.ui.ConditionTypeItem;
import condition.ConditionManager;

/**
 * The condition button of a TradeConditionFragment: picks the condition type. The choice goes to
 * ConditionManager and the button; the trigger price is entered for every condition and the stop
 * limit price only for stop loss and one-cancels-other.
 */
public final class ConditionTypeClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final TradeConditionFragment fragment;

    public ConditionTypeClickListener(TradeConditionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ArrayList<ConditionTypeItem> conditions = ConditionTypeItem.getDefault();
        String[] labels = new String[conditions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = conditions.get(i).label;
        }
        new AlertDialog.Builder(fragment.getActivity()).setItems(labels, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConditionTypeItem condition = ConditionTypeItem.getDefault().get(which);
        ConditionManager.getInstance().setOrder_condition(condition.value);
        fragment.conditionSelectButton.setText(condition.label);
        boolean hasCondition = condition.value.length() > 0;
        boolean hasStopLimit = condition.value.equals("SL") || condition.value.equals("OCO");
        fragment.triggerPriceInput.setEnabled(hasCondition);
        fragment.stopLimitPriceInput.setEnabled(hasStopLimit);
        if (!hasCondition) {
            fragment.triggerPriceInput.setText("");
        }
        if (!hasStopLimit) {
            fragment.stopLimitPriceInput.setText("");
        }
    }
}
