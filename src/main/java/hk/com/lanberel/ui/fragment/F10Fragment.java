package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import app.market.CoInfoFragment;
import app.receiver.ListItemClickListener;

/**
 * The F10 (company fundamentals) page: the coinfo_enq table of type 5 for the "stockcode"
 * argument, one partition at a time. adapter is the list's current adapter; its rows go to
 * ListItemClickListener kind 7.
 */
public class F10Fragment extends CoInfoFragment {
    public static final int TAB_TYPE = 5;

    public ListAdapter adapter;

    // The argument is not used; the page always shows the F10 table.
    public F10Fragment(int i) {
        super(TAB_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        this.partitionSpinner = new Spinner(getActivity());
        this.partitionSpinner.setVisibility(View.GONE);
        page.addView(this.partitionSpinner);
        // The list keeps adapter in step with whatever adapter the reply handler gives it.
        this.infoListView = new ListView(getActivity()) {
            @Override
            public void setAdapter(ListAdapter listAdapter) {
                super.setAdapter(listAdapter);
                adapter = listAdapter;
            }
        };
        this.infoListView.setOnItemClickListener(new ListItemClickListener(this, 7));
        page.addView(this.infoListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }
}
