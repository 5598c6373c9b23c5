/*
 * Holds one key-value row's views and the entry bound to it, and is stored as the row's tag. The
 * plus and minus buttons are null when the layout lacks them.
 */
package app.drawer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;

public final class KeyValueViewHolder {

    public View rootView;

    public LinearLayout topLayout;

    public TextView titleView;
    public TextView valueView;
    public EditText valueEditText;
    public Button plusButton;
    public Button minusButton;
    public KeyValueInputListEntryModel entry;

}
