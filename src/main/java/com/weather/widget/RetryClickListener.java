/*
 * Hides the no-network overlay when it is tapped and starts loading the weather again.
 */
package com.weather.widget;

import android.view.View;

/**
 * A tap on the no-network overlay hides it and loads again.
 */
final class RetryClickListener implements View.OnClickListener {
    private final WidgetWeatherActivity activity;

    RetryClickListener(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the one hidden, so this listener has to be set on the overlay
        // itself.
        v.setVisibility(View.GONE);
        activity.loadWeather();
    }
}
