package hk.com.lanberel.manager;

import hk.com.lanberel.ExtendedApplication;

/**
 * Finds a drawable resource id by its name; 0 when there is none.
 */
public final class IconResolver {

    public static final IconResolver instance = new IconResolver();

    public int getIconId(String iconName) {
        return ExtendedApplication.appContext.getResources().getIdentifier(iconName, "drawable", ExtendedApplication.appContext.getPackageName());
    }
}
