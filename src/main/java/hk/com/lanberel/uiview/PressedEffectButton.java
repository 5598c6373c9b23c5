/*
 * Sets alpha from the enabled and pressed states on each drawable-state change: 0.5 if disabled or
 * pressed, else 1. For example, a disabled button stays dimmed even when it is not touched.
 */
package hk.com.lanberel.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that dims while pressed or disabled.
 */
public class PressedEffectButton extends Button {

    public PressedEffectButton(Context context) {
        super(context);
    }

    public PressedEffectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() || isPressed() ? 0.5f : 1f);
    }
}
