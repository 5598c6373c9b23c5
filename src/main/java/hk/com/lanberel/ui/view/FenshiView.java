/*
 * Draws a price line and volume bars from a list of QuoteItem values, scaled to fit the view.
 * setFenshiData replaces the data and hides the cursor. onDraw lays out the chart area, stores its
 * bounds in chartLeft, chartTop, chartWidth and chartHeight, and plots each item at xOf(index).
 * Touches store touchX and touchY and run the cursor task, and onDraw then reads the resulting
 * cursorIndex. getIndexByX and xOf convert between x and slot using the stored bounds, so both
 * depend on a first draw having run.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.task.TaskRunnable;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import quotes.QuoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The intraday (time-share) chart: one price point per minute slot with a volume bar under it.
 * Prices are thousandths (QuoteItem.getNewPrice). A long press shows a cross cursor on the
 * nearest point; the cursor position is worked out by TaskRunnable kind 17.
 */
public class FenshiView extends View {
    /**
     * The x axis always spans this many slots, so fewer items leave the right side empty; item i
     * sits at slot i.
     */
    public static final int SLOT_COUNT = 330;

    public String title = "";
    public String subtitle = "";
    public String stockName = "";
    public Stock stock;
    public String codeInfo = "";
    public final List<QuoteItem> items = new ArrayList<QuoteItem>();

    public float touchX;
    public float touchY;
    public float chartLeft;
    public float chartTop;
    public float chartWidth;
    public float chartHeight;
    public float crossX;
    public float crossLeftX;
    public float crossLeftWidth;
    public float crossBottomY;
    public float crossBottomHeight;
    public int cursorIndex = -1;
    public boolean cursorShow = false;

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint volumePaint = new Paint();

    public FenshiView(Context context) {
        this(context, null);
    }

    public FenshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextSize(24f);
        volumePaint.setColor(Color.rgb(0xCC, 0x99, 0x33));
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setFenshiData(List<QuoteItem> data, String codeInfo) {
        items.clear();
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not show; null leaves the chart empty.
        if (data != null) {
            items.addAll(data);
        }
        this.codeInfo = codeInfo;
        // Old cursor state is dropped because its index may not exist in the new data.
        cursorIndex = -1;
        cursorShow = false;
    }

    public boolean isCursorShow() {
        return cursorShow;
    }

    /** The slot under x, clamped to the slots that hold data. */
    public int getIndexByX(float x) {
        if (chartWidth <= 0 || items.isEmpty()) {
            return 0;
        }
        // Example: chartLeft 8, chartWidth 660 and x 338 give 330 * 330 / 660 = 165, which is then
        // clamped to items.size() - 1, so with 100 items the result is 99. An x left of the chart
        // gives 0.
        int index = (int) ((x - chartLeft) * SLOT_COUNT / chartWidth);
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    public float xOf(int index) {
        // Inverse of getIndexByX: with the same numbers, index 165 gives 8 + 660 * 165 / 330 =
        // 338.
        return chartLeft + chartWidth * index / SLOT_COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // run() is called directly rather than posted, so any cursorIndex it sets is in
                // place before the next line reads it.
                new TaskRunnable(this, 17).run();
                cursorShow = cursorIndex >= 0 && !items.isEmpty();
                invalidate();
                // Returning true on ACTION_DOWN keeps the following move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the touch hides the cursor but keeps cursorIndex.
                cursorShow = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize() * 1.5f;
        chartLeft = 8f;
        chartTop = textHeight * 2;
        chartWidth = getWidth() - 16f;
        // Layout example with text size 24 and height 472: textHeight is 36 and chartTop 72.
        // volumeHeight is (472 - 72) / 4 = 100 and chartHeight 472 - 72 - 100 - 8 = 292, so the
        // volume bars fill 372 to 472.
        float volumeHeight = (getHeight() - chartTop) / 4f;
        chartHeight = getHeight() - chartTop - volumeHeight - 8f;
        canvas.drawText(stockName + "  " + title, chartLeft, textHeight * 0.8f, textPaint);
        canvas.drawText(subtitle, chartLeft, textHeight * 1.6f, textPaint);
        canvas.drawRect(chartLeft, chartTop, chartLeft + chartWidth, chartTop + chartHeight, gridPaint);
        if (items.isEmpty() || chartWidth <= 0 || chartHeight <= 0) {
            return;
        }
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        // maxVolume starts at 1, so the bar division below never divides by zero; a zero total
        // gives no bar.
        long maxVolume = 1;
        for (QuoteItem item : items) {
            min = Math.min(min, item.getNewPrice());
            max = Math.max(max, item.getNewPrice());
            maxVolume = Math.max(maxVolume, item.getTotal());
        }
        // At least 1, so a flat price line does not divide by zero; such a line is drawn along the
        // bottom edge.
        float range = Math.max(1, max - min);
        Path path = new Path();
        float volumeTop = chartTop + chartHeight + 8f;
        for (int i = 0; i < items.size(); i++) {
            QuoteItem item = items.get(i);
            float x = xOf(i);
            // Prices map linearly from min at the bottom to max at the top. With min 10000, max
            // 10500 and chartHeight 292, a price of 10250 sits 146 above the bottom.
            float y = chartTop + chartHeight - (item.getNewPrice() - min) * chartHeight / range;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            float barHeight = item.getTotal() * volumeHeight / maxVolume;
            canvas.drawLine(x, volumeTop + volumeHeight, x, volumeTop + volumeHeight - barHeight, volumePaint);
        }
        canvas.drawPath(path, linePaint);
        // Prices are thousandths, so 10500 is labelled "10.500"; the max label sits at the top and
        // the min label just above the bottom edge.
        canvas.drawText(String.format("%.3f", max / 1000.0), chartLeft, chartTop + textPaint.getTextSize(), textPaint);
        canvas.drawText(String.format("%.3f", min / 1000.0), chartLeft, chartTop + chartHeight - 4f, textPaint);
        // The index is checked against the current item count before any item is read.
        if (cursorShow && cursorIndex >= 0 && cursorIndex < items.size()) {
            QuoteItem item = items.get(cursorIndex);
            // The cross positions are stored in fields as well as drawn, so these fields change
            // only while the cursor shows.
            crossX = xOf(cursorIndex);
            float crossY = chartTop + chartHeight - (item.getNewPrice() - min) * chartHeight / range;
            canvas.drawLine(crossX, chartTop, crossX, chartTop + chartHeight, gridPaint);
            canvas.drawLine(chartLeft, crossY, chartLeft + chartWidth, crossY, gridPaint);
            String price = String.format("%.3f", item.getNewPrice() / 1000.0);
            crossLeftX = chartLeft;
            crossLeftWidth = textPaint.measureText(price);
            canvas.drawText(price, crossLeftX, crossY, textPaint);
            crossBottomY = chartTop + chartHeight;
            crossBottomHeight = textPaint.getTextSize();
        }
    }
}
