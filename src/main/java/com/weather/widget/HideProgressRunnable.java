package com.weather.widget;

final class HideProgressRunnable implements Runnable {
    private final WidgetWeatherActivity activity;

    HideProgressRunnable(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
