/*
 * Subclasses supply the layout, title, side colour, button texts and the confirm action, and
 * onCreateView wires these into the inflated view. The layout must contain titleTextView,
 * listView, confirmButton and cancelButton, or the lookups return null and the setup fails.
 */
package app.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.drawer.KeyValueListAdapter;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A confirmation dialog that shows a title in the side colour, a list of key/value rows and two
 * buttons. The positive button hands the rows to submitResult and closes the dialog; the
 * negative one only closes it.
 */
public abstract class ConfirmDialogBase extends DialogFragment {
    /**
     * Untyped list. getKeyValueDataAsHashMap casts each element to KeyValueInputListEntryModel, so
     * any other element type throws ClassCastException there.
     */
    public ArrayList keyValueList = new ArrayList();

    public abstract int getLayoutId();

    public abstract int getBsColor();

    public abstract int getPositiveButtonTextId();

    public abstract int getNegativeButtonTextId();

    public abstract String getTitle();

    public abstract void submitResult();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        TextView titleView = (TextView) view.findViewById(R.id.titleTextView);
        titleView.setText(getTitle());
        // getBsColor must return a colour value, not a resource id, because it goes to
        // setBackgroundColor.
        titleView.setBackgroundColor(getBsColor());

        KeyValueListAdapter adapter = new KeyValueListAdapter();
        adapter.setDataObject(keyValueList);
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);

        Button positiveButton = (Button) view.findViewById(R.id.confirmButton);
        // Button texts are string resource ids, resolved by setText(int).
        positiveButton.setText(getPositiveButtonTextId());
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitResult runs before dismiss, so the result is handed over while the dialog
                // and its rows are still in place.
                submitResult();
                dismiss();
            }
        });
        Button negativeButton = (Button) view.findViewById(R.id.cancelButton);
        negativeButton.setText(getNegativeButtonTextId());
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /** The rows as key to value. */
    public HashMap<String, String> getKeyValueDataAsHashMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Object row : keyValueList) {
            KeyValueInputListEntryModel entry = (KeyValueInputListEntryModel) row;
            // Rows with the same key overwrite each other and the last wins. For example, two rows
            // keyed qty holding 100 and then 200 give qty=200.
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
