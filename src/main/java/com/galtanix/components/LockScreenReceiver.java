/*
 * Routes two broadcasts. Power connected starts the ChargingSession singleton, which adds the lock
 * screen, and the time tick makes ChargingManager resend the time and date texts. All run-time
 * registrations share one static instance, so a single unregisterActions call drops every action;
 * ChargingManager.unregister makes that call.
 */
package com.galtanix.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galtanix.monitor.ChargingManager;
import com.galtanix.session.ChargingSession;

/**
 * From the manifest: power connected opens the lock screen. Registered at run time: the time tick
 * updates its texts.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    /**
     * the receiver registered at run time, null while none is
     */
    private static LockScreenReceiver registered;

    /**
     * registers a receiver for the action at run time (some, like ACTION_TIME_TICK, reach no other)
     */
    public static void registerAction(Context context, String action) {
        // Reusing the instance makes a second action join the same receiver, so one
        // unregisterReceiver call covers all of them.
        if (registered == null) {
            registered = new LockScreenReceiver();
        }
        context.registerReceiver(registered, new IntentFilter(action));
    }

    /**
     * unregisters what registerAction registered
     */
    public static void unregisterActions(Context context) {
        if (registered != null) {
            context.unregisterReceiver(registered);
            // Cleared so the next registerAction creates a new instance and a repeated unregister
            // does nothing.
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            ChargingSession.getInstance(context).start();
        } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            ChargingManager.getInstance().onTimeTick();
        }
    }
}
