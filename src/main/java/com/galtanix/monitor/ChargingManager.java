/*
 * A singleton that follows the battery. register stores the context, registers for
 * ACTION_BATTERY_CHANGED and sends the time at once. onReceive works out the percent and state,
 * then tells every listener on the main thread. onTimeTick is driven by LockScreenReceiver on each
 * tick. unregister stops both broadcasts and empties the listener list, so listeners must add
 * themselves again after the next register.
 */
package com.galtanix.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import com.galtanix.components.LockScreenReceiver;
import com.galtanix.model.ChargingState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Follows the battery while the lock screen is shown and tells its listeners percent, charging
 * state, time and date.
 */
public final class ChargingManager extends BroadcastReceiver {
    private static ChargingManager instance;

    /**
     * A plain list read in onTimeTick and in the posted Runnable, and changed by addListener and
     * unregister.
     */
    private final List<ChargingListener> listeners = new ArrayList<ChargingListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * the context registered in
     */
    private Context context;

    public static synchronized ChargingManager getInstance() {
        if (instance == null) {
            instance = new ChargingManager();
        }
        return instance;
    }

    public void addListener(ChargingListener listener) {
        listeners.add(listener);
    }

    /**
     * listens to the battery (the current state comes at once, as the broadcast is sticky, and is
     * told after the current message, as the system does) and tells the time
     */
    public void register(Context context) {
        this.context = context;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Sends the texts right away so the time shows before the first tick arrives.
        onTimeTick();
    }

    /**
     * stops listening, also to the time tick, and forgets the listeners: the next lock screen adds
     * itself again
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
        // The time tick is registered separately through LockScreenReceiver, so it is dropped here
        // as well.
        LockScreenReceiver.unregisterActions(context);
        listeners.clear();
    }

    /**
     * tells the listeners time and date
     */
    public void onTimeTick() {
        Date now = new Date();
        for (ChargingListener listener : listeners) {
            // Both formats follow the device's locale and 12/24-hour setting; the time goes first,
            // then the date.
            listener.setTexts(DateFormat.getTimeFormat(context).format(now), DateFormat.getLongDateFormat(context).format(now));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Multiplying before dividing keeps integer precision. For example, level 45 and scale 50
        // give 45*100/50 = 90.
        final int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        final ChargingState state;
        // Unplugged overrides everything, then a full status. After that the percent decides: 100
        // or more gives TRICKLE, 80 to 99 gives CONTINUOUS, and below 80 gives SPEED. For example,
        // plugged, not full, at 90 gives CONTINUOUS.
        if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
            state = ChargingState.STOP;
        } else if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL) {
            state = ChargingState.FULL;
        } else if (percent >= 100) {
            state = ChargingState.TRICKLE;
        } else if (percent >= 80) {
            state = ChargingState.CONTINUOUS;
        } else {
            state = ChargingState.SPEED;
        }
        // Posted to the main Looper, so listeners are told on the main thread after the current
        // message, even when this runs at register time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ChargingListener listener : listeners) {
                    listener.setBatteryPercent(percent);
                    listener.setChargingState(state);
                }
            }
        });
    }
}
