/*
 * Runs the app end to end inside one Robolectric test. It starts WeatherServer at the app's own
 * weather_base_url, plants a last known GPS fix, launches the launcher activity and waits until
 * its temperature view has text. It then sends a charging battery state and power connected, and
 * captures the newest window-manager view. show lays each root out at display size, prints its
 * visible texts in depth-first order and draws it to a PNG, with collect doing the walk.
 */
package com.example.charginscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.WeatherServer;

/**
 * Starts the app under Robolectric, its host here (README: the start command). It does the
 * host's part only: the weather service stand-in on loopback, a device location, the launcher
 * activity, then power connected. It prints what each screen shows and writes target/weather.png
 * and target/charging.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Using the app's own base URL means its requests reach the server unchanged; the finally
        // block stops the server even when a step throws.
        WeatherServer.start(app.getString(com.weather.widget.R.string.weather_base_url));
        try {
            Location paris = new Location(LocationManager.GPS_PROVIDER);
            paris.setLatitude(48.857);
            paris.setLongitude(2.352);
            // Seeds the location manager's last known GPS fix with the paris coordinates.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);

            // The launcher activity is found through the package manager, so the test names no
            // activity class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            View weather = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), launch).setup().get().getWindow().getDecorView();
            // Waits up to 200 × 50 ms, 10 s, for the view with id o to get text, idling the main
            // looper each round so posted results are delivered.
            TextView temperature = weather.findViewById(com.weather.widget.R.id.o);
            for (int i = 0; i < 200 && temperature.getText().length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            show("Weather screen", weather, "target/weather.png");

            Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
            // The sticky battery state goes out first, so anything reading ACTION_BATTERY_CHANGED
            // after power connects sees 85 of 100, charging on AC.
            app.sendStickyBroadcast(battery);
            // setPackage restricts delivery to this app's receivers.
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(app.getPackageName()));
            ShadowLooper.idleMainLooper();
            // The charging screen is read from the views added to the window manager; the last one
            // in the list is the most recently added.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                    app.getSystemService(Context.WINDOW_SERVICE))).getViews();
            View charging = windows.get(windows.size() - 1);
            show("Charging screen", charging, "target/charging.png");
        } finally {
            WeatherServer.stop();
        }
    }

    /** prints the texts the screen shows and draws it into a PNG */
    private static void show(String name, View root, String png) throws IOException {
        // Measuring and laying out at the display size first gives every view real bounds before
        // texts are read and pixels drawn.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        // With GraphicsMode NATIVE the canvas draws real pixels into this ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   drawn to " + png);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, so only what the screen shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
