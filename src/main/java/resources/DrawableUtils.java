/*
 * Static look-up of a drawable by resource id through the given context's getDrawable; the class
 * cannot be instantiated.
 */
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawable look-up in the context's theme.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
