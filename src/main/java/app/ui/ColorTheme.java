/*
 * Chooses a rise, fall or flat colour for a value compared with a reference, using shared static
 * fields. Each call to getTrendColor reads color_type and rewrites the static up and down colours
 * and both two-entry arrays to that scheme before comparing. Every reader of these statics
 * therefore sees the scheme applied by the most recent call.
 */
package app.ui;

import app.chart.ChartContext;

public abstract class ColorTheme {
   public static final int[] chartColors = {-1048576, -15689215};
   public static final int[] chartColorsDown = {-427141, -8138373};
   public static int defaultColor = -14724726;
   public static int downColor = -14045669;
   public static int neutralColor = -14724726;
   public static final int[] palette = {-3323316, -7655111, -15837023};
   public static final int[] paletteAlt = {-3323316, -7655111, -15837023};
   public static int upColor = -1553589;

   static {
      ChartContext.getInstance().getContext().getResources();
      neutralColor = -7763575;
      defaultColor = -7763575;
   }

   public static int getTrendColor(float value, float reference) {
      int colorType = ChartContext.getInstance().getParamConfig().getInt("color_type");
      // These point at the static arrays themselves, so the writes below change chartColors and
      // chartColorsDown. A color_type other than 0 or 1 keeps whatever values were written last.
      int[] upDownColors = chartColors;
      int[] upDownColorsDown = chartColorsDown;
      // color_type 1 swaps the rise and fall colours
      if (colorType == 0) {
         upColor = -1553589;
         downColor = -14045669;
         upDownColors[0] = -1048576;
         upDownColors[1] = -15689215;
         upDownColorsDown[0] = -427141;
         upDownColorsDown[1] = -8138373;
      } else if (colorType == 1) {
         upColor = -14045669;
         downColor = -1553589;
         upDownColors[0] = -15689215;
         upDownColors[1] = -1048576;
         upDownColorsDown[0] = -8138373;
         upDownColorsDown[1] = -427141;
      }

      int color = -7763573;
      // A zero value, or one equal to the reference, keeps the flat colour. For example, 6 against
      // 5 gives upColor and 4 against 5 gives downColor.
      if (value != 0.0F) {
         int compare = Float.compare(value, reference);
         if (compare > 0) {
            color = upColor;
         } else if (compare != 0) {
            color = downColor;
         }
      }

      return color;
   }
}
