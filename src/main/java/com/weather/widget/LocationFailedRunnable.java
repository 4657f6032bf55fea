package com.weather.widget;

final class LocationFailedRunnable implements Runnable {
    private final WidgetWeatherActivity.LocationPanel panel;

    LocationFailedRunnable(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
    }
}
