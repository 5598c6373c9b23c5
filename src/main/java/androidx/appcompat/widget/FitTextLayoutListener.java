package androidx.appcompat.widget;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.drawer.KeyValueViewHolder;

/**
 * Global layout listener; target is the row it works on. Kind 7: once a key-value row with a
 * fixed-width value is laid out, the value's text is made smaller until it fits that width
 * (down to 8sp). It runs once and then removes itself.
 */
public final class FitTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final float MIN_TEXT_SIZE_SP = 8f;

    public final Object target;
    public final int kind;

    public FitTextLayoutListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            case 7: {
                TextView valueView = ((KeyValueViewHolder) target).valueView;
                valueView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int available = valueView.getWidth() - valueView.getPaddingLeft() - valueView.getPaddingRight();
                if (available <= 0) {
                    return;
                }
                String text = valueView.getText().toString();
                float scaledDensity = valueView.getResources().getDisplayMetrics().scaledDensity;
                float sizeSp = valueView.getTextSize() / scaledDensity;
                TextPaint paint = new TextPaint(valueView.getPaint());
                while (sizeSp > MIN_TEXT_SIZE_SP && paint.measureText(text) > available) {
                    sizeSp -= 1f;
                    paint.setTextSize(sizeSp * scaledDensity);
                }
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
                return;
            }
            default:
                return;
        }
    }
}
