package app.drawer;

import android.widget.TextView;

/**
 * Binds one list cell: the row's model goes into model, the cell's text views into the view
 * fields, and refresh fills the views from the model.
 */
public abstract class ListCellBinder {
    public Object model;
    public TextView titleTextView;
    public TextView dateTextView;
    public TextView amountTextView;
    public TextView statusTextView;
    public TextView actionTextView;

    public abstract void refresh();

    /** Clears every view that is set. */
    public void resetViews() {
        TextView[] views = {titleTextView, dateTextView, amountTextView, statusTextView, actionTextView};
        for (TextView view : views) {
            if (view != null)
                view.setText("");
        }
    }
}
