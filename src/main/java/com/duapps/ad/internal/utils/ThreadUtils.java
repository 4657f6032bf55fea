/*
 * isMainThread compares the caller's Looper with the main Looper, so it is false on threads
 * without a Looper. runOnMainThread always queues the runnable and never runs it inline.
 */
package com.duapps.ad.internal.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Posts runnable to the main Looper. */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
