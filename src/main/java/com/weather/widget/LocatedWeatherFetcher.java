package com.weather.widget;

/**
 * Re-renders the saved forecast after the settings panel changed the unit.
 */
final class LocatedWeatherFetcher implements Runnable {
    /**
     * Reloads the saved forecast through ActivityWeatherFetcher once the panel's unit setting
     * changes.
     */
    private final WidgetWeatherActivity.LocationPanel panel;

    LocatedWeatherFetcher(WidgetWeatherActivity.LocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The panel's context must be the WidgetWeatherActivity itself, or this cast throws. The
        // fetcher moves to the UI thread on its own.
        new ActivityWeatherFetcher((WidgetWeatherActivity) panel.getContext()).run();
    }
}
