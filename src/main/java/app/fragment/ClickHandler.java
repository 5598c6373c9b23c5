/*
 * Click listener for a CoInfoBalanceTab that acts on its controller. Mode 0 marks the controller
 * selected, and any other mode marks it unselected and then refreshes it.
 */
package app.fragment;

import android.view.View;
import hk.com.lanberel.ui.fragment.CoInfoBalanceTab;

public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final CoInfoBalanceTab owner;

    public ClickHandler(CoInfoBalanceTab owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                owner.controller.setSelected(true);
                break;
            }
            default: {
                owner.controller.setSelected(false);
                // Refresh runs after deselecting, so it sees the unselected state.
                owner.controller.refresh();
                break;
            }
        }
    }
}
