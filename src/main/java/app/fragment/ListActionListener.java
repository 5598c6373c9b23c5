package app.fragment;

/**
 * Receives an action on a list row: the action type, the row position and the row's data.
 * Returns true when the action was handled; screens without row actions keep the default.
 */
public interface ListActionListener {
    default boolean onRowAction(int actionType, int position, Object dataObject) {
        return false;
    }
}
