package com.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChartView extends View {
    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnit(String unit) {
    }

    public void setTemperatures(int[] highs, int[] lows) {
    }
}
