package com.weather.widget;

import android.os.Handler;
import android.os.Looper;

final class ActivityHandler extends Handler {
    private final WidgetWeatherActivity activity;

    ActivityHandler(WidgetWeatherActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
