/*
 * Passes debug messages straight to the Android log under the caller's tag.
 */
package com.duapps.ad.base;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
