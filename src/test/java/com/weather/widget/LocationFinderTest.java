/*
 * Tests LocationFinder through the shadow location manager, with the test itself as the listener:
 * result holds "lat,lng" from a received fix, or "failed". start clears result, starts the
 * singleton finder, sets the listener and idles the main looper. A last known fix or an immediate
 * failure is therefore already in result when start returns.
 */
package com.weather.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest implements LocationFinder.LocationListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager manager =
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    private String result;

    public void onLocationReceived(BDLocation location) {
        result = location.getLatitude() + "," + location.getLongitude();
    }

    public void onLocationFailed() {
        result = "failed";
    }

    private void start() {
        result = null;
        LocationFinder finder = LocationFinder.getInstance(context);
        finder.start();
        finder.setListener(this);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lastKnownOrOneUpdateIsReceived() {
        Location fix = new Location("gps");
        fix.setLatitude(48.8);
        fix.setLongitude(2.3);
        manager.setLastKnownLocation("gps", fix);
        start();
        assertEquals("48.8,2.3", result);

        // Without a last known fix nothing is reported until an update arrives; that single update
        // is delivered, and 10 further seconds of looper time do not turn it into a failure.
        manager.setLastKnownLocation("gps", null);
        start();
        assertNull(result);
        fix.setLatitude(40.7);
        manager.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40.7,2.3", result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("40.7,2.3", result);
    }

    @Test
    public void noFixWithinTenSecondsFailsAndDropsALateFix() {
        start();
        // Ten seconds with no fix report failure, and a fix arriving afterwards is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("failed", result);
        manager.simulateLocation(new Location("gps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", result);
    }

    @Test
    public void noEnabledProviderFails() {
        // With location disabled, failure is reported without waiting for the timeout.
        manager.setLocationEnabled(false);
        start();
        assertEquals("failed", result);
    }
}
