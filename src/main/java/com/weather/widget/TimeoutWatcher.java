/*
 * Puts a 10-second limit on a WeatherTask. run() blocks while it waits, so it must run off the
 * main thread. On timeout it cancels the task and sends the activity handler an empty message,
 * which shows the no-network overlay.
 */
package com.weather.widget;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waits up to 10 s for a place query. If it has not finished by then it is cancelled and the
 * activity's handler shows the no-network overlay.
 */
final class TimeoutWatcher implements Runnable {
    private final WidgetWeatherActivity activity;
    private final WeatherTask task;

    TimeoutWatcher(WidgetWeatherActivity activity, WeatherTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // Waits on the task's own result. If the task finishes in time, nothing else happens
            // here.
            task.get(10, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // true interrupts the task's thread if the task is running, so a blocked network read
            // can stop.
            task.cancel(true);
            // The handler ignores the message content, so an empty message is enough.
            activity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // Failed or cancelled: the task's listener has been told already
        }
    }
}
