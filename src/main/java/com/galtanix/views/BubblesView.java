package com.galtanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BubblesView extends View {
    public BubblesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
