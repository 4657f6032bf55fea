/*
 * Writes usage events to the info log under the tag StatsLogger, either as the name alone or as
 * name=value.
 */
package com.galtanix.util;

import android.content.Context;
import android.util.Log;

/**
 * Usage events, written to the log.
 */
public final class StatsLogger {
    private static final String TAG = "StatsLogger";

    private StatsLogger() {
    }

    public static void logEvent(Context context, String name) {
        Log.i(TAG, name);
    }

    public static void logEventParam(Context context, String name, String value) {
        Log.i(TAG, name + "=" + value);
    }
}
