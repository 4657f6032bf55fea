/*
 * Writes a caught exception and its stack trace to the Android error log under the tag
 * ErrorReporter.
 */
package com.crash.report;

import android.content.Context;
import android.util.Log;

/**
 * Reports caught exceptions to the log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Context context, Throwable ex) {
        Log.e(TAG, "caught", ex);
    }
}
