/*
 * Replaces the company-info list of the fragment reached through the receiver's target with a new
 * CoInfoAdapter over the chosen partition's rows. The new adapter keeps the same group row and the
 * fragment's tab type.
 */
package app.market;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.adapters.CoInfoAdapter;
import app.handlers.ActionReceiver;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;

/**
 * Partition spinner of a partitioned company-info table (tab types 4 and 5): picking partition n
 * shows the n-th group of rows.
 */
public final class CoInfoSelectListener implements AdapterView.OnItemSelectedListener {
    public final ActionReceiver receiver;
    public final ArrayList groups;
    public final CoInfoPhillip coInfo;

    public CoInfoSelectListener(ActionReceiver receiver, ArrayList groups, CoInfoPhillip coInfo) {
        this.receiver = receiver;
        this.groups = groups;
        this.coInfo = coInfo;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position with no matching group, such as -1, leaves the list as it is. For example,
        // with three groups, position 2 shows the third and position 3 is ignored.
        if (position < 0 || position >= this.groups.size()) {
            return;
        }
        CoInfoFragment fragment = (CoInfoFragment) this.receiver.target;
        fragment.infoAdapter = new CoInfoAdapter((ArrayList) this.groups.get(position), this.coInfo.getGroup_row(), fragment.tabType);
        fragment.infoListView.setAdapter(fragment.infoAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
