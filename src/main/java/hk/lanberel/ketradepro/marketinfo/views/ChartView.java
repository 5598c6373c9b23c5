/*
 * Draws a price chart in its padded area, either as a downloaded bitmap scaled to fill it or as a
 * polyline through a price series. loadChart downloads on a new thread and posts the bitmap to the
 * UI thread, where it replaces any series. setChartData replaces any bitmap. onDraw checks the
 * bitmap first, so it wins if both fields are set, though each setter clears the other.
 */
package hk.lanberel.ketradepro.marketinfo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Price chart. It shows either a chart image loaded from a URL (loadChart) or a line drawn from
 * a series of prices (setChartData); whichever was given last is shown.
 */
public class ChartView extends View {
    private Bitmap chartImage;
    public double[] prices;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(2f);
        this.linePaint.setColor(Color.rgb(33, 150, 243));
    }

    // Fetches the image on a background thread; a failed load leaves the chart as it was.
    public void loadChart(final String url) {
        // Each call starts its own thread, so two overlapping loads can finish in either order,
        // and the one that posts last is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try {
                        InputStream in = connection.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            // The fields are set inside post so that they change only on the UI
                            // thread, where onDraw reads them. A stream that does not decode to an
                            // image gives null and changes nothing.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ChartView.this.chartImage = bitmap;
                                    ChartView.this.prices = null;
                                    invalidate();
                                }
                            });
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setChartData(double[] prices) {
        this.prices = prices;
        this.chartImage = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout, or when the padding takes up the whole view.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (this.chartImage != null) {
            this.bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            // A null source rectangle scales the whole bitmap into the bounds, stretching it if
            // the aspect ratios differ.
            canvas.drawBitmap(this.chartImage, null, this.bounds, null);
            return;
        }
        // At least two points are needed because x divides by the length minus 1.
        if (this.prices == null || this.prices.length < 2) {
            return;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double p : this.prices) {
            min = Math.min(min, p);
            max = Math.max(max, p);
        }
        // A flat series with all prices equal would give a range of 0; using 1 keeps the division
        // finite and draws the line along the top edge.
        double range = max > min ? max - min : 1;
        Path path = new Path();
        for (int i = 0; i < this.prices.length; i++) {
            // x spreads the points evenly across the width: with 5 prices and a width of 400,
            // point 2 sits 400 * 2 / 4 = 200 px right of the left padding.
            float x = getPaddingLeft() + width * i / (float) (this.prices.length - 1);
            // Higher prices are drawn higher on screen. With min 10, max 20 and height 100, a
            // price of 15 lands (20 - 15) / 10 * 100 = 50 px below the top padding, 20 lands at
            // the top and 10 at the bottom.
            float y = getPaddingTop() + (float) ((max - this.prices[i]) / range * height);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, this.linePaint);
    }
}
