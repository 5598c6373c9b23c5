/*
 * Recomputes alpha on every drawable-state change: 0.5 when disabled or pressed, 1 otherwise. The
 * dimming follows touch and enable changes with no extra listeners.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button that dims while pressed or disabled.
 */
public class PressedEffectImageButton extends ImageButton {

    public PressedEffectImageButton(Context context) {
        super(context);
    }

    public PressedEffectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        // The superclass runs first so the normal drawable state update still happens before the
        // alpha is set.
        super.drawableStateChanged();
        setAlpha(!isEnabled() || isPressed() ? 0.5f : 1f);
    }
}
