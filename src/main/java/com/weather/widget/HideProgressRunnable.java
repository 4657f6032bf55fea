/*
 * Ends the loading state when no position could be found: it stops the loading animation, hides
 * the progress bar, shows a message asking for a city and opens the location panel so the user can
 * choose one.
 */
package com.weather.widget;

import android.view.View;

/**
 * Ends the loading state after locating failed and asks the user to pick a city in the panel.
 */
final class HideProgressRunnable implements Runnable {
    private final WidgetWeatherActivity activity;

    HideProgressRunnable(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // loadingAnimation is null if it never started, hence the check.
        if (activity.loadingAnimation != null) {
            activity.loadingAnimation.cancel();
        }

        activity.progressBar.setVisibility(View.GONE);
        activity.statusText.setText("Location not found, please choose your city");
        activity.statusText.setVisibility(View.VISIBLE);
        activity.panel.show();
    }
}
