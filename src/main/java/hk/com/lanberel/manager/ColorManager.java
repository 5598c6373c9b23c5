package hk.com.lanberel.manager;

import android.graphics.Typeface;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;

/**
 * The colours of the active theme: the Android theme for activities, the main and control colours
 * for headers and input boxes, and the up/down colours chosen in the settings.
 */
public final class ColorManager {

    public static final ColorManager INSTANCE = new ColorManager();

    /** Theme setting 101 selects the dark theme; any other value the light one. */
    public int getActiveAndroidTheme() {
        if (SettingManager.INSTANCE.getThemeSetting() == 101) {
            return R.style.AppTheme_Dark;
        }
        return R.style.AppTheme;
    }

    public int getMainColor() {
        return ExtendedApplication.appContext.getResources().getColor(R.color.theme1_general_table_tab_select_background_color);
    }

    public int getControlColor() {
        return ExtendedApplication.appContext.getResources().getColor(R.color.theme1_general_table_tab_background_colour);
    }

    public int getUpTextColour() {
        return SettingManager.INSTANCE.getChangeColors(ExtendedApplication.appContext)[0];
    }

    public int getDownTextColour() {
        return SettingManager.INSTANCE.getChangeColors(ExtendedApplication.appContext)[1];
    }

    /** Styles a header text view: main colour background, the given text colour and weight. */
    public static void applyTextStyle(TextView textView, boolean bold, boolean italic, int textColor) {
        int style = Typeface.NORMAL;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        }
        textView.setTypeface(textView.getTypeface(), style);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(INSTANCE.getMainColor());
    }
}
