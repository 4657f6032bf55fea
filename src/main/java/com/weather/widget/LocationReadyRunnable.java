/*
 * Runs when "locate me" gets a position: it tells the user in a short toast that the city is being
 * looked up, and leaves the panel's locate timers running.
 */
package com.weather.widget;

import android.widget.Toast;

/**
 * Locate me got a fix: the icon keeps turning until the city is found.
 */
final class LocationReadyRunnable implements Runnable {
    private final WidgetWeatherActivity.LocationPanel panel;

    LocationReadyRunnable(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        Toast.makeText(panel.getContext(), "Location found, finding your city",
                Toast.LENGTH_SHORT).show();
    }
}
