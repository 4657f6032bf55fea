package com.weather.widget;

import android.os.Handler;
import android.os.Looper;

final class LocationFailureHandler extends Handler {
    private final WidgetWeatherActivity.LocationPanel panel;
    private final WidgetWeatherActivity activity;

    LocationFailureHandler(WidgetWeatherActivity.LocationPanel panel, Looper looper, WidgetWeatherActivity activity) {
        super(looper);
        this.panel = panel;
        this.activity = activity;
    }
}
