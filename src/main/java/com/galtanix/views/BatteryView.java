/*
 * Draws a dim full ring plus a bright arc that starts at the top and runs clockwise for the level.
 * In style 2, a filled circle behind the ring has a breathing alpha and keeps redrawing itself
 * until paused. setStyle must come before setup, and setup before startGlow, or glowing stays
 * false.
 */
package com.galtanix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery level as a ring; in style 2 a glow breathes behind it.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * the glow's paint, set up for style 2 only
     */
    private Paint glowPaint;
    private float level;
    private int style;
    boolean glowing, paused;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp wide at any screen density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * @param level 0 to 1
     */
    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setup() {
        if (style == 2) {
            glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glowPaint.setColor(Color.WHITE);
        }
    }

    public void startGlow() {
        // glowing only becomes true once setup has created glowPaint, so onDraw never draws with a
        // null paint.
        glowing = glowPaint != null;
        invalidate();
    }

    public void stopGlow() {
        glowing = false;
        invalidate();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius leaves one stroke width of margin. For example, a 200x300 px view at density
        // 2 has a 12 px stroke, so r = 100 - 12 = 88.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - paint.getStrokeWidth();
        if (glowing) {
            // one breath every 2 s
            glowPaint.setAlpha((int) (50 + 40 * Math.sin(SystemClock.uptimeMillis() * Math.PI / 1000)));
            // The glow reaches the ring's outer margin, 100 px in the example above, which touches
            // the view's shorter edge.
            canvas.drawCircle(cx, cy, r + paint.getStrokeWidth(), glowPaint);
            if (!paused) {
                // Schedules the next frame. pause only stops this rescheduling, so resume's
                // invalidate restarts the loop.
                postInvalidateOnAnimation();
            }
        }
        ring.set(cx - r, cy - r, cx + r, cy + r);
        paint.setAlpha(0x50);
        canvas.drawOval(ring, paint);
        paint.setAlpha(0xFF);
        // The sweep is 360 * level degrees from -90, the top. For example, level 0.25 draws a
        // quarter arc ending at 3 o'clock.
        canvas.drawArc(ring, -90, 360 * level, false, paint);
    }
}
