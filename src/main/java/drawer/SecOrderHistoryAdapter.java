package drawer;

import app.drawer.OrderHistoryAdapter;

/**
 * The order history adapter of the securities screens. Their fragments give it the
 * cell_sec_order_history row layout and their own row callback.
 */
public class SecOrderHistoryAdapter extends OrderHistoryAdapter {
    public SecOrderHistoryAdapter() {
        super();
    }
}
