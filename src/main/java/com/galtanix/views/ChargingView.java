package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ChargingView extends View {
    public ChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
    }

    public void activate() {
    }

    public void setCompleted(boolean completed) {
    }

    public void reset() {
    }

    public void pauseAnimation() {
    }

    public void resumeAnimation() {
    }
}
