/*
 * A singleton holding the application context and the WindowManager. start adds a full-screen
 * LockScreenView as an overlay window and resumes it; finish pauses it and removes it. view also
 * serves as the shown flag, so a repeated start or finish does nothing. LockScreenReceiver calls
 * start when power is connected.
 */
package com.galtanix.session;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galtanix.views.LockScreenView;

/**
 * Shows the lock screen over everything while charging.
 */
public final class ChargingSession {
    private static ChargingSession instance;

    private final Context context;
    private final WindowManager windowManager;
    /**
     * the lock screen shown, null while none is
     */
    private LockScreenView view;

    private ChargingSession(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized ChargingSession getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds the caller's
            // shorter-lived context.
            instance = new ChargingSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * shows a new lock screen over the screen, unless one is shown
     */
    public void start() {
        if (view != null) {
            return;
        }
        view = new LockScreenView(context);
        // From API 26 the window type is TYPE_APPLICATION_OVERLAY, because older system overlay
        // types are refused there; earlier versions use TYPE_SYSTEM_ERROR. FLAG_SHOW_WHEN_LOCKED
        // puts the window over the keyguard, and TRANSLUCENT lets see-through parts show what lies
        // behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(view, params);
        view.resume();
    }

    /**
     * pauses and removes the lock screen
     */
    public void finish() {
        if (view == null) {
            return;
        }
        view.pause();
        // Removes the view at once, so view can be nulled and a new one added by the next start.
        windowManager.removeViewImmediate(view);
        view = null;
    }
}
