/*
 * Shows the "items" strings as a single-choice list under a button. Tapping the button opens a
 * dialog of the same strings, and its handler (DialogClickListener kind 12) is given this
 * fragment. selectItem then records the index, puts the entry on the button, checks its row and
 * scrolls it into view.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.auth.ui.DialogClickListener;
import app.fragment.BaseFragment;

/**
 * A list of entries ("items" argument) with a button that jumps to one of them: the picker's
 * choice (DialogClickListener kind 12) becomes the selected entry, shown on the button and
 * scrolled into view.
 */
public class ListPageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Starts empty, so without the argument the list and picker show no entries and selectItem
     * ignores every index.
     */
    public String[] items = new String[0];
    /**
     * -1 means nothing has been picked yet.
     */
    public int selectedIndex = -1;
    public Button pickButton;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the array is in place before onCreateView builds the adapter from
        // it.
        if (getArguments() != null && getArguments().getStringArray("items") != null) {
            items = getArguments().getStringArray("items");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        pickButton = new Button(context);
        pickButton.setText("...");
        pickButton.setOnClickListener(this);
        root.addView(pickButton);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is built once from the items the fragment holds at this point.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogClickListener(this, 12)).show();
    }

    public void selectItem(int index) {
        // Out-of-range indexes are ignored; with 3 items, -1 or 3 leaves the button, the list and
        // selectedIndex unchanged.
        if (index < 0 || index >= items.length) {
            return;
        }
        selectedIndex = index;
        pickButton.setText(items[index]);
        // setItemChecked marks the radio row, and setSelection scrolls the list to it.
        listView.setItemChecked(index, true);
        listView.setSelection(index);
    }
}
