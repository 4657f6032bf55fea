package com.weather.widget;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final WidgetWeatherActivity activity;

    RetryClickListener(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
