package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A single-choice dialog opened from a list cell; the cell shows as selected while it is open.
 */
public class SingleSelectDialog extends Dialog {
    public View cell;

    public SingleSelectDialog(Context context, View cell) {
        super(context);
        this.cell = cell;
    }

    public void updateCellColor(boolean selected) {
        if (cell != null)
            cell.setSelected(selected);
    }
}
