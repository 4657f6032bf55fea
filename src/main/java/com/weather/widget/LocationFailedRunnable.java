/*
 * Runs when "locate me" fails: it stops the panel's locate timers and the turning icon, and tells
 * the user in a short toast to search for the city instead.
 */
package com.weather.widget;

import android.widget.Toast;

/**
 * Locate me failed: the icon stops and the user is told to search instead.
 */
final class LocationFailedRunnable implements Runnable {
    private final WidgetWeatherActivity.LocationPanel panel;

    LocationFailedRunnable(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The timers are stopped first, so the timeout cannot also fire and show a second message.
        panel.cancelTimers();
        Toast.makeText(panel.getContext(), "Location not found, please search for your city",
                Toast.LENGTH_SHORT).show();
    }
}
