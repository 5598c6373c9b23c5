package app.drawer;

import android.graphics.Bitmap;

/**
 * One home grid cell: a title and its icon.
 */
public final class KimengGridItem {
    public final String title;
    public final Bitmap image;

    public KimengGridItem(String title, Bitmap image) {
        this.title = title;
        this.image = image;
    }
}
