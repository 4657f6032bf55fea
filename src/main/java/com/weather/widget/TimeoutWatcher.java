package com.weather.widget;

final class TimeoutWatcher implements Runnable {
    private final WidgetWeatherActivity activity;
    private final WeatherTask task;

    TimeoutWatcher(WidgetWeatherActivity activity, WeatherTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
    }
}
