package com.weather.widget;

import android.view.View;

final class LocateClickListener implements View.OnClickListener {
    private final WidgetWeatherActivity activity;

    LocateClickListener(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
