/*
 * Finds one device position and reports it to a LocationListener as a BDLocation that carries only
 * latitude and longitude. start() first returns any last known location, taken from the enabled
 * providers in order and used however old it is. If there is none, it asks the first enabled
 * provider for one update and, at the same moment, arms a 10-second failure timer. A fix cancels
 * the timer. Failure removes the update request and calls onLocationFailed. Every callback is
 * posted to the main thread.
 */
package com.weather.widget;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * Finds the device position with Android's LocationManager: the last known location of the
 * enabled providers, else one update from the first of them. The result reaches the listener on
 * the main thread, after the current message, so the listener may be set right after start().
 * With no enabled provider, or no permission, or no fix within 10 s, locating fails.
 */
public class LocationFinder implements android.location.LocationListener {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;
    /**
     * Shared by the timeout and the immediate failure, so removeCallbacks in onLocationChanged can
     * cancel it. It calls the listener directly, so setListener must come before it runs.
     */
    private final Runnable failure = new Runnable() {
        @Override
        public void run() {
            manager.removeUpdates(LocationFinder.this);
            listener.onLocationFailed();
        }
    };

    private LocationFinder(Context context) {
        manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationFinder getInstance(Context context) {
        // Returns a new finder every time, so separate callers never share a listener or a pending
        // timeout.
        return new LocationFinder(context);
    }

    public void start() {
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // This can call onLocationChanged before start() returns. The listener is
                    // still reached only through a post, which is why setting it right after
                    // start() is enough.
                    onLocationChanged(last);
                    return;
                }
            }
            // getProviders(true) is asked again here and on the next line. The request goes to the
            // first provider in that list.
            if (!manager.getProviders(true).isEmpty()) {
                manager.requestSingleUpdate(manager.getProviders(true).get(0), this,
                        Looper.getMainLooper());
                // Requests the update on the main looper, so the fix and this timeout run on the
                // same thread and cannot overlap.
                handler.postDelayed(failure, 10000);
                return;
            }
        } catch (SecurityException e) {
            // No location permission: fails below.
        }
        // Reached with no enabled provider or after a SecurityException. It is posted, not run, so
        // the listener can still be set in time.
        handler.post(failure);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(Location fix) {
        // Cancelling the timeout first means one start() never reports both a fix and a failure
        // through the timer.
        handler.removeCallbacks(failure);
        final BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationReceived(location);
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface LocationListener {
        void onLocationReceived(BDLocation location);

        void onLocationFailed();
    }
}
