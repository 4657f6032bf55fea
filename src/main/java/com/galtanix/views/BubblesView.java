/*
 * Twelve bubbles get a random horizontal fraction, radius, speed and start offset at construction.
 * onDraw advances a shared elapsed clock by real time only while not paused, places each bubble
 * from that clock modulo its travel span, then schedules the next frame.
 */
package com.galtanix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Bubbles rising from the bottom while started; they stand still while paused.
 */
public class BubblesView extends View {
    private static final int COUNT = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] x = new float[COUNT], radius = new float[COUNT], speed = new float[COUNT], offset = new float[COUNT];
    boolean started, paused;
    /**
     * time risen so far, in ms
     */
    private long elapsed, last;

    public BubblesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x40FFFFFF);
        float density = getResources().getDisplayMetrics().density;
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat();
            // The radius is 4 to 15 dp, the speed is 30 to 89 dp per second stored per
            // millisecond, and the start offset is 0 to 1999 dp.
            radius[i] = (4 + random.nextInt(12)) * density;
            speed[i] = (30 + random.nextInt(60)) * density / 1000f;
            offset[i] = random.nextInt(2000) * density;
        }
    }

    public void start() {
        started = true;
        // last is reset so the time before start is never added to elapsed.
        last = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // The paused time is skipped as well, so the bubbles continue from where they stood.
        last = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (!paused) {
            elapsed += now - last;
            postInvalidateOnAnimation();
        }
        // last moves on even while paused, so the paused time never lands in elapsed later.
        last = now;
        for (int i = 0; i < COUNT; i++) {
            float span = getHeight() + 2 * radius[i];
            // Each bubble rises from one radius below the bottom edge and wraps after one span.
            // For example, with height 1000 and radius 10 the span is 1020; a travel of 1030 gives
            // 1030 % 1020 = 10, so y = 1000.
            float y = getHeight() + radius[i] - (offset[i] + elapsed * speed[i]) % span;
            canvas.drawCircle(x[i] * getWidth(), y, radius[i], paint);
        }
    }
}
