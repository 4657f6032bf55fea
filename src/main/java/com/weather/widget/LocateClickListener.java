/*
 * Opens the location settings panel when the content is tapped, so the user can change the city.
 */
package com.weather.widget;

import android.view.View;

/**
 * A tap on the content opens the settings panel.
 */
final class LocateClickListener implements View.OnClickListener {
    private final WidgetWeatherActivity activity;

    LocateClickListener(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.panel.show();
    }
}
