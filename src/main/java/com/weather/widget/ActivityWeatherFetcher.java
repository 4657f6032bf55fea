package com.weather.widget;

final class ActivityWeatherFetcher implements Runnable {
    private final WidgetWeatherActivity activity;

    ActivityWeatherFetcher(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
