/*
 * Reads its arguments once in onCreate and creates the button in onCreateView. initViews and
 * refresh then show the label of the selected value on the button. A tap opens a dialog of labels,
 * and the row tapped goes to DialogClickListener kind 5 through a ScreenClickListener around this
 * fragment. A new selectedValue shows only after refresh runs.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Arrays;

import androidx.appcompat.app.ScreenClickListener;

import app.auth.ui.DialogClickListener;
import app.fragment.BaseFragment;

/**
 * A single-choice field: a button showing the chosen label that opens the list of choices.
 * Arguments: "title", "labels" and "values" (same length) and "selected" (a value). The choice is
 * applied by DialogClickListener kind 5, which reaches this fragment through the ScreenClickListener carrying it.
 */
public class SelectionFragment extends BaseFragment implements View.OnClickListener {
    public String title = "";
    public String[] labels = new String[0];
    public String[] values = new String[0];
    /**
     * Null when "selected" is absent; no value then matches and the button shows the title.
     */
    public String selectedValue;
    public Button selectButton;

    public static SelectionFragment newInstance(String title, String[] labels, String[] values, String selected) {
        SelectionFragment fragment = new SelectionFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("labels", labels);
        args.putStringArray("values", values);
        args.putString("selected", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");
            // A missing array keeps the empty default, so the lookup finds nothing and the title
            // shows.
            labels = args.getStringArray("labels") == null ? labels : args.getStringArray("labels");
            values = args.getStringArray("values") == null ? values : args.getStringArray("values");
            selectedValue = args.getString("selected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectButton = new Button(inflater.getContext());
        selectButton.setOnClickListener(this);
        return selectButton;
    }

    @Override
    public void initViews() {
        refresh();
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setItems(labels, new DialogClickListener(new ScreenClickListener(this, 0), 5))
                .show();
    }

    /** Shows the label of selectedValue on the button. */
    public void refresh() {
        if (selectButton == null) {
            return;
        }
        // Labels are matched by position, e.g. values {"B","S"}, labels {"Buy","Sell"}, selected
        // "S" gives index 1 and "Sell". A value that is absent, or labels too short for the index,
        // fall back to the title.
        int index = Arrays.asList(values).indexOf(selectedValue);
        selectButton.setText(index >= 0 && index < labels.length ? labels[index] : title);
    }
}
