/*
 * Resizes the owner's productEdit text on every edit: beforeTextChanged resets the size to
 * owner.productTextSizeSp, and onTextChanged steps down from there.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

/**
 * Shrinks the owner's productEdit text one dip at a time until the measured text fits the widget
 * width.
 */
public final class AutoSizeTextWatcher implements TextWatcher {
    public final Rect textBounds;
    public final float originalTextSize;
    public float currentTextSize;

    public final CnTradeInputFragment owner;

    public AutoSizeTextWatcher(CnTradeInputFragment owner) {
        this.owner = owner;
        this.originalTextSize = owner.productTextSizeSp;
        currentTextSize = originalTextSize;
        textBounds = new Rect();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        currentTextSize = originalTextSize;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        int widgetWidth;
        // Each pass applies the current size, lowers it by 1 and measures the text. The loop ends
        // once the text fits or the lowered size is under 12, so 12 is the smallest size applied.
        // Starting from 20 with text that fits at 16, it applies 20, 19, 18, 17 and 16.
        do {
            owner.productEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentTextSize);
            currentTextSize -= 1.0f;
            owner.productEdit.getPaint().getTextBounds(text.toString(),0,text.length(),textBounds);
            widgetWidth = owner.productEdit.getWidth();
        }
        while (currentTextSize >= 12.0f && textBounds.width() > widgetWidth);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
