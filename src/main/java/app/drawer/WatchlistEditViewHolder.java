package app.drawer;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;

/**
 * The views and model of one watchlist edit row; index is the position the row was created for.
 */
public final class WatchlistEditViewHolder {
    public int index;
    public TextView nameTextView;
    public TextView codeTextView;
    public CheckBox checkBox;
    public ImageView stickyImageView;
    public CNEditWatchlistEntryModel model;
}
