package com.weather.widget;

final class LocatedWeatherFetcher implements Runnable {
    private final WidgetWeatherActivity.LocationPanel panel;

    LocatedWeatherFetcher(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
    }
}
