/*
 * Main-thread handler for the weather screen. TimeoutWatcher sends it a message from its worker
 * thread, and the handler then stops the loading state and fades in the no-network overlay. Making
 * it also reads the weather service's base URL, so the activity must create it before any URL is
 * built.
 */
package com.weather.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Main-thread handler of the weather screen. Any message ends the loading state in the
 * no-network overlay (sent by TimeoutWatcher).
 */
final class ActivityHandler extends Handler {
    private final WidgetWeatherActivity activity;

    ActivityHandler(WidgetWeatherActivity activity) {
        // Binding to the main looper lets a message sent from any thread change views safely.
        super(Looper.getMainLooper());
        this.activity = activity;
        // Creating the handler is what sets WeatherParser's base URL.
        WeatherParser.init(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // The animation can still be null if loading never began.
        if (activity.loadingAnimation != null) {
            activity.loadingAnimation.cancel();
        }

        activity.progressBar.setVisibility(View.GONE);
        activity.noNetworkLayout.setVisibility(View.VISIBLE);
        activity.noNetworkLayout.startAnimation(activity.fadeAnimation);
    }
}
