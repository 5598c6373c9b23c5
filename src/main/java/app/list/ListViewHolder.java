package app.list;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a row view and caches the child views found in it by id.
 */
public class ListViewHolder {
    public final View rootView;
    public final SparseArray<View> views = new SparseArray<View>();

    public ListViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
