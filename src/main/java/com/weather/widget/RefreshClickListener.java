/*
 * Refreshes the weather on tap: it starts the spinner animation, shows the loading state and asks
 * again for the forecast of the activity's current location.
 */
package com.weather.widget;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Fetches the forecast of the current city again. The spinner turns until the answer arrives.
 */
final class RefreshClickListener implements View.OnClickListener {
    private final WidgetWeatherActivity activity;

    RefreshClickListener(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The animation and the loading state start before the request, so they are showing even
        // if the answer comes back quickly.
        activity.spinnerView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.b));
        activity.showLoading();
        activity.requestWeather(activity.currentLocation, activity);
    }
}
