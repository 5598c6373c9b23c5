package app.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;

import java.util.ArrayList;

/**
 * The home grid: each cell is inflated from the given layout and shows the item's icon and title.
 * The list is held, not copied, so items added after construction are shown.
 */
public final class KimengGridAdapter extends ArrayAdapter<KimengGridItem> {
    public final int layoutResourceId;

    public KimengGridAdapter(Context context, int layoutResourceId, ArrayList<KimengGridItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        KimengGridItem item = getItem(position);
        ((TextView) cell.findViewById(R.id.titleTextView)).setText(item.title);
        ImageView icon = (ImageView) cell.findViewById(R.id.iconImageView);
        if (item.image != null) {
            icon.setImageBitmap(item.image);
        } else {
            icon.setImageDrawable(null);
        }
        return cell;
    }
}
