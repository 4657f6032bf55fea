package com.weather.widget;

import java.util.TimerTask;

final class LocationTimerTask extends TimerTask {
    private final WidgetWeatherActivity.LocationPanel panel;

    LocationTimerTask(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
    }
}
