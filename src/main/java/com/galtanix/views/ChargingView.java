/*
 * A stage icon with three looks, all set through show. IDLE is drawn at 30% alpha. ACTIVE is at
 * full alpha with an endless 800 ms pulse that fades between 0.3 and 1 and back. COMPLETED is at
 * full alpha on a translucent white disc. pauseAnimation and resumeAnimation stop and restart the
 * pulse, and resumeAnimation only starts it while ACTIVE.
 */
package com.galtanix.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * A charging stage icon: dim while idle, pulsing while active, on a light disc when completed.
 */
public class ChargingView extends ImageView {
    static final int IDLE = 0, ACTIVE = 1, COMPLETED = 2;

    /**
     * IDLE, ACTIVE or COMPLETED
     */
    int look;
    private final Animation pulse = new AlphaAnimation(0.3f, 1f);
    private final ShapeDrawable disc = new ShapeDrawable(new OvalShape());

    public ChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pulse.setDuration(800);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        disc.getPaint().setColor(0x50FFFFFF);
        // Every new icon starts dim.
        show(IDLE);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    public void activate() {
        show(ACTIVE);
    }

    public void setCompleted(boolean completed) {
        show(completed ? COMPLETED : IDLE);
    }

    public void reset() {
        show(IDLE);
    }

    public void pauseAnimation() {
        clearAnimation();
    }

    public void resumeAnimation() {
        if (look == ACTIVE) {
            startAnimation(pulse);
        }
    }

    private void show(int look) {
        this.look = look;
        setAlpha(look == IDLE ? 0.3f : 1f);
        setBackground(look == COMPLETED ? disc : null);
        // Any running pulse is cleared first, so leaving ACTIVE stops it and entering ACTIVE again
        // starts it from the beginning.
        clearAnimation();
        resumeAnimation();
    }
}
