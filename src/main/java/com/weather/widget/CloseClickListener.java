/*
 * Closes the weather screen when the close view is tapped, by finishing its activity.
 */
package com.weather.widget;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final WidgetWeatherActivity activity;

    CloseClickListener(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
