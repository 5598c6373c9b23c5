/*
 * Drawable that fills its bounds with a solid colour and then paints up to four border strips in a
 * second colour along the inner edges. setSides chooses which strips are drawn, and setFillColor
 * and setStrokeColor recolour the two paints. By default it draws an opaque white fill with grey
 * borders on all four sides.
 */
package app.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import hk.com.lanberel.ExtendedApplication;

public final class BorderDrawable extends Drawable {

    /**
     * Read once when the class loads, so ExtendedApplication.appContext must already exist by then.
     */
    public static final float density = (1.0F * ExtendedApplication.appContext.getApplicationContext().getResources().getDisplayMetrics().density);
    public final Paint fillPaint = new Paint();
    public final Paint strokePaint;
    public boolean showBottom = true;
    public boolean showLeft = true;
    public boolean showRight = true;
    public boolean showTop = true;

    public BorderDrawable() {
        fillPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        // The fill uses Paint.Style.FILL, and stroke width applies only to stroked styles, so this
        // width does not change what the fill draws.
        fillPaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setARGB(0xff, 0xaa, 0xaa, 0xaa);
        strokePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The fill is drawn first so the border strips land on top of it.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, fillPaint);
        if (showLeft) {
            // Each strip is density pixels thick and lies inside the bounds. For example, at
            // density 2.0 with bounds.left = 10 the left strip covers x 10 to 12. Adjacent strips
            // overlap at the corners.
            canvas.drawRect(bounds.left, bounds.top, bounds.left + density, bounds.bottom, strokePaint);
        }
        if (showTop) {
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + density, strokePaint);
        }
        if (showRight) {
            canvas.drawRect(bounds.right - density, bounds.top, bounds.right, bounds.bottom, strokePaint);
        }
        if (showBottom) {
            canvas.drawRect(bounds.left, bounds.bottom - density, bounds.right, bounds.bottom, strokePaint);
        }
    }

    @Override
    public int getOpacity() {
        // Reports opaque whatever colours are set; setAlpha and setColorFilter below make no
        // change to either paint.
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public void setFillColor(int color) {
        // Copies the four ARGB channels of the packed colour into the paint. For example,
        // 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
        fillPaint.setARGB(
                Color.alpha(color),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * The argument order is top, bottom, left, right. The change shows at the next draw, because
     * nothing here calls invalidateSelf.
     */
    public void setSides(boolean top, boolean bottom, boolean left, boolean right) {
        showTop = top;
        showBottom = bottom;
        showLeft = left;
        showRight = right;
    }

    public void setStrokeColor(int color) {
        strokePaint.setARGB(
                Color.alpha(color),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }
}
