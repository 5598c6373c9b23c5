package app.ui;

import java.util.ArrayList;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;

/**
 * A condition-order type and its label in the current language. The list is built once and
 * dropped when the language changes.
 */
public final class ConditionTypeItem {

    /** The cached list; set to null to rebuild it in the new language. */
    public static ArrayList<ConditionTypeItem> labels;

    public final String value;
    public final String label;

    public ConditionTypeItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    /** Every condition type: none (trade now), stop loss, up trigger, down trigger and one-cancels-other. */
    public static ArrayList<ConditionTypeItem> getDefault() {
        if (labels == null) {
            ArrayList<ConditionTypeItem> list = new ArrayList<ConditionTypeItem>();
            list.add(new ConditionTypeItem("", ExtendedApplication.appContext.getString(R.string.orderhistory_type_now)));
            list.add(new ConditionTypeItem("SL", ExtendedApplication.appContext.getString(R.string.orderhistory_type_sl)));
            list.add(new ConditionTypeItem("UT", ExtendedApplication.appContext.getString(R.string.orderhistory_type_ut)));
            list.add(new ConditionTypeItem("DT", ExtendedApplication.appContext.getString(R.string.orderhistory_type_dt)));
            list.add(new ConditionTypeItem("OCO", ExtendedApplication.appContext.getString(R.string.orderhistory_type_oco)));
            labels = list;
        }
        return labels;
    }

    /** The label of the condition code; an unknown code is shown as it is. */
    public static String getLabel(String code) {
        String value = code == null ? "" : code;
        for (ConditionTypeItem item : getDefault()) {
            if (item.value.equals(value)) {
                return item.label;
            }
        }
        return value;
    }
}
