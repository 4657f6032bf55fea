/*
 * Draws the highs and lows as two polylines on one shared vertical scale. A dot sits at each
 * point, joined to the one before, with the value and the unit written in white next to it.
 * Nothing is drawn until setTemperatures has given both arrays, and each setter redraws the view.
 */
package com.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The five-day chart: the highs and the lows as two lines, each point labelled with its value
 * and the unit.
 */
public class LineChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String unit = "";
    private int[] highs;
    private int[] lows;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 × scaledDensity makes 12sp in pixels. The line stroke is 2dp, and the dots in
        // drawLine have twice that radius.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setTemperatures(int[] highs, int[] lows) {
        this.highs = highs;
        this.lows = lows;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both arrays must be set, because the scale is taken from both of them.
        if (highs == null || lows == null) {
            return;
        }

        // The minimum and maximum are taken over highs and lows together, so the two lines share
        // one scale and a high is never drawn below a lower low.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int[] values : new int[][]{highs, lows}) {
            for (int value : values) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }

        float text = paint.getTextSize();
        // Highs are labelled above their points, lows below theirs.
        drawLine(canvas, highs, 0xFFFFB74D, min, max, -text);
        drawLine(canvas, lows, 0xFF4FC3F7, min, max, text * 2);
    }

    private void drawLine(Canvas canvas, int[] values, int color, int min, int max, float labelOffset) {
        // A margin of two text heights at the top and bottom leaves room for the labels of the
        // highest and lowest points.
        float margin = paint.getTextSize() * 2;
        // Each value gets an equal column, with its point in the middle. For example, a width of
        // 500 and 5 values give columns of 100 and x = 50, 150, …, 450. An empty array draws
        // nothing.
        float step = getWidth() / (float) values.length;
        float span = getHeight() - 2 * margin;
        float lastX = 0;
        float lastY = 0;

        for (int i = 0; i < values.length; i++) {
            float x = step * (i + 0.5F);
            // The largest value lands at y = margin and the smallest at margin + span. For
            // example, with min 18 and max 30, a value of 24 lands halfway. Math.max(1, …) avoids
            // dividing by zero when all values are equal, and then every point sits at the top
            // margin.
            float y = margin + span * (max - values[i]) / Math.max(1, max - min);

            // One Paint serves both the dots and the white labels, so the colour must be set again
            // on every loop.
            paint.setColor(color);
            canvas.drawCircle(x, y, paint.getStrokeWidth() * 2, paint);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }

            paint.setColor(Color.WHITE);
            canvas.drawText(values[i] + unit, x, y + labelOffset, paint);
            lastX = x;
            lastY = y;
        }
    }
}
