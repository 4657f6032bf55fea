package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(float level) {
    }

    public void setStyle(int style) {
    }

    public void setup() {
    }

    public void startGlow() {
    }

    public void stopGlow() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
