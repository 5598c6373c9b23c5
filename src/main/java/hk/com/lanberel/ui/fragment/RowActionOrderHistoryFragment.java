package hk.com.lanberel.ui.fragment;

/**
 * An order history whose rows offer actions (details, modify, cancel, release); a subclass
 * decides in onRowAction what each action opens.
 */
public abstract class RowActionOrderHistoryFragment extends OrderHistoryFragment {

    public RowActionOrderHistoryFragment() {
    }

    @Override
    public abstract boolean onRowAction(int actionType, int position, Object dataObject);
}
