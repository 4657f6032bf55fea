package com.weather.widget;

final class LocationReadyRunnable implements Runnable {
    private final WidgetWeatherActivity.LocationPanel panel;

    LocationReadyRunnable(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
    }
}
