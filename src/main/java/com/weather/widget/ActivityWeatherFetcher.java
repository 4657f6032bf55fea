package com.weather.widget;

/**
 * Re-renders the saved forecast with its saved time. Started on a worker thread, it hands itself
 * to the UI thread, where the ForecastTask must be created.
 */
final class ActivityWeatherFetcher implements Runnable {
    private final WidgetWeatherActivity activity;
    private boolean onUiThread;

    ActivityWeatherFetcher(WidgetWeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!onUiThread) {
            // The flag is set before runOnUiThread because, when called already on the UI thread,
            // runOnUiThread runs the runnable at once. The nested run must then take the second
            // branch and not post itself again.
            onUiThread = true;
            activity.runOnUiThread(this);
            return;
        }

        // The task is created and executed on the UI thread, where AsyncTask requires it to be
        // started.
        activity.new ForecastTask(activity.currentLocation,
                WidgetWeatherActivity.getTimestamp(activity.preferences))
                .execute(new String[]{WidgetWeatherActivity.loadForecast(activity.preferences)});
    }
}
