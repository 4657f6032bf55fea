/*
 * A TimerTask that fires when the locate timeout runs out with no position.
 */
package com.weather.widget;

import java.util.TimerTask;

/**
 * Fires when no fix came within the locate timeout.
 */
final class LocationTimerTask extends TimerTask {
    private final WidgetWeatherActivity.LocationPanel panel;

    LocationTimerTask(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Timer tasks run on the Timer's own thread, so this only sends an empty message to the
        // panel's uiHandler and changes no views itself.
        panel.uiHandler.sendEmptyMessage(0);
    }
}
