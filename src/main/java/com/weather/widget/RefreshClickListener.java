package com.weather.widget;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private final WidgetWeatherActivity activity;

    RefreshClickListener(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
