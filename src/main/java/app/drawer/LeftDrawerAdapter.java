/*
 * Backs the side drawer list with rows kept as HashMaps keyed "Title" and "Icon", plus optional
 * "SubTitle" and "Sign". The rows are added by the add methods or replaced wholesale through
 * setDataObject. getView inflates the configured layout, highlights the row at the static
 * selectedPosition, and binds the icon, the title and, where the layout has them, the subtitle and
 * sign. In alternate layout mode, inflation uses the parent's context and both the highlight and
 * the icon are skipped.
 */
package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.IconResolver;

import java.util.ArrayList;
import java.util.HashMap;

public final class LeftDrawerAdapter extends BaseAdapter {

    public ArrayList dataList = null;
    public int layoutId = 0;
    /**
     * Static, so it is shared by every drawer adapter. The layout-id constructor resets it to -1
     * (no row highlighted), while the no-argument constructor keeps the previous value.
     */
    public static int selectedPosition = -1;

    public LeftDrawerAdapter(int layoutId) {
        selectedPosition = -1;
        this.layoutId = layoutId;
        this.dataList = new ArrayList();
    }

    public LeftDrawerAdapter() {
        this.dataList = new ArrayList();

        this.layoutId = R.layout.cell_left_drawer;

    }

    public final void addIconItem(int iconId, String title) {

        HashMap<String, Object> row = new HashMap<String, Object>();

        row.put("Title", title);
        row.put("Icon", iconId);

        dataList.add(row);
    }

    public final void addIconNameItem(String title, String iconName) {

        HashMap<String, Object> row = new HashMap<String, Object>();

        row.put("Title", title);

        // The icon name is resolved to a resource id when the row is added, not when it is drawn.
        row.put("Icon", IconResolver.instance.getIconId(iconName));

        dataList.add(row);
    }

    /**
     * Rows with a subtitle and sign have no icon: their "Icon" is 0 (no image), so the title binds.
     */
    public final void addSubtitleItem(String title, String subtitle, String sign) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("Icon", 0);

        row.put("Title", title);
        row.put("SubTitle", subtitle);
        row.put("Sign", sign);

        dataList.add(row);
    }

    public void setDataObject(ArrayList<HashMap<String, Object>> rows) {
        this.dataList = rows;
    }

    public ArrayList<HashMap<String, Object>> getDataObject() {
        return this.dataList;
    }

    /**
     * Searches linearly, comparing titles in list order, and returns the index of the first match
     * or -1. Every row must have a "Title", or the equals call throws.
     */
    public final int indexOfTitle(String title) {
        for (HashMap<?, ?> value : (ArrayList<HashMap<String, Object>>) this.dataList) {
            if (value.get("Title").equals(title))
                return this.dataList.indexOf(value);
        }
        return -1;
    }

    @Override
    public int getCount() {

        if (this.dataList == null) {
            return 0;
        } else {
            return this.dataList.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        // Always null. Callers read rows through getDataObject instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        // notifyDataSetChanged makes the list rebind its rows, so the highlight moves to the new
        // position.
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        try {
            if (dataList == null) {
                return null; // prevent crash
            }

            if (position >= dataList.size()) {
                return null;
            }

            // A recycled convertView is reused as it is. All views below are looked up again on
            // every bind, since no holder is kept.
            if (convertView == null) {
                if (ExtendedApplication.altLayoutMode) {
                    rowView = LayoutInflater.from(parent.getContext()).inflate(
                            layoutId, parent, false);
                } else {

                    rowView = ExtendedApplication.currentActivity.getLayoutInflater().inflate(
                            layoutId, parent, false);
                }
            }

            ImageView iconImageView = (ImageView) rowView
                    .findViewById(R.id.iconImageView);
            TextView titleTextView = (TextView) rowView
                    .findViewById(R.id.titleTextView);

            if (ExtendedApplication.altLayoutMode) {
                // do nothing
            } else {
                if (position == selectedPosition) {

                    rowView.setBackgroundColor(ExtendedApplication.appContext
                            .getApplicationContext().getResources()
                            .getColor(R.color.theme1_left_drawer_selected_background_colour));

                } else {

                    rowView.setBackgroundColor(ExtendedApplication.appContext.getApplicationContext().getResources()
                            .getColor(R.color.theme1_left_drawer_background_colour));
                }
            }

            HashMap<String, Object> row = (HashMap<String, Object>) dataList.get(position);

            String title = (String) row.get("Title");
            if(ExtendedApplication.altLayoutMode){
                // do nothing
            }else{
                // Outside alternate layout mode, each row needs an Integer under "Icon". A missing
                // one fails on unboxing, and the outer catch returns the row before its title is
                // set.
                iconImageView.setImageResource((Integer) row.get("Icon"));
            }
            titleTextView.setText(title);

            try {

                TextView subtitleTextView = (TextView) rowView
                        .findViewById(R.id.subTitleTextView);
                TextView signTextView = (TextView) rowView
                        .findViewById(R.id.signTextView);
                // Rows without "SubTitle" or "Sign" pass null to setText, which shows empty text
                // and clears any value left from a recycled row.
                String subtitle = (String) row.get("SubTitle");
                String sign = (String) row.get("Sign");


                subtitleTextView.setText(subtitle);
                signTextView.setText(sign);

            } catch (Exception e) {
                // layouts without subtitle or sign views are left as they are
            }

        } catch (Throwable e) {
            // any failure still hands back the row view as far as it was built
        }
        // If inflation itself threw, rowView is still null here and null is returned.
        return rowView;
    }


}
