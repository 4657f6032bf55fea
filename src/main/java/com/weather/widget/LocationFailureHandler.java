/*
 * Handles the message LocationTimerTask sends when locating takes too long. It stops the panel's
 * timers and shows a short toast on the looper it was given.
 */
package com.weather.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Told by LocationTimerTask when locating took too long: stops the locate icon and says so.
 */
final class LocationFailureHandler extends Handler {
    private final WidgetWeatherActivity.LocationPanel panel;
    private final WidgetWeatherActivity activity;

    LocationFailureHandler(WidgetWeatherActivity.LocationPanel panel, Looper looper, WidgetWeatherActivity activity) {
        // The looper is the one the messages run on. A Toast needs a looper thread, and this lets
        // the timer thread's message reach it.
        super(looper);
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message means a timeout; what.msg and its content are not read.
        panel.cancelTimers();
        Toast.makeText(activity, "Locating timed out, please search for your city",
                Toast.LENGTH_SHORT).show();
    }
}
