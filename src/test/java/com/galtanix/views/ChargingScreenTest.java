/*
 * Drives the lock screen that power connection opens. battery sets the level and plug state,
 * connect stores a style and sends power connected, and shown reads the view back from the window
 * manager. The Wallpaper shadow returns a bitmap drawable only when a test sets the static bitmap,
 * which selects the wallpaper background. reset clears that bitmap and the ChargingSession and
 * ChargingManager singletons, so each test starts with no screen and no earlier state.
 */
package com.galtanix.views;

import static android.os.BatteryManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.charginscreen.R;
import com.galtanix.monitor.ChargingManager;
import com.galtanix.session.ChargingSession;
import com.lib.ch.ChargingVersionService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChargingScreenTest.Wallpaper.class)
public class ChargingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's WallpaperManager gives no drawable: this gives the bitmap, if any */
    @Implements(WallpaperManager.class)
    public static class Wallpaper extends ShadowWallpaperManager {
        /**
         * Static, so a test can set it before connecting; null means no wallpaper.
         */
        static Bitmap bitmap;

        @Implementation
        protected Drawable getDrawable() {
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        }
    }

    @Before
    public void reset() {
        // the singletons outlive each test's application
        ReflectionHelpers.setStaticField(ChargingSession.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargingManager.class, "instance", null);
        Wallpaper.bitmap = null;
    }

    private void battery(int level, boolean full, int plugged) {
        // Sticky, so a receiver registered later still receives the last state; the level is out
        // of 100, full picks STATUS_FULL over CHARGING, and plugged 0 means unplugged while 1 is
        // AC.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level)
                .putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, full ? BATTERY_STATUS_FULL : BATTERY_STATUS_CHARGING).putExtra(EXTRA_PLUGGED, plugged));
        // Idling runs the receivers' work on the main looper before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /** connects power in the style; returns the lock screen shown */
    private LockScreenView connect(int style) {
        // commit writes synchronously, so the style is stored before the broadcast is handled.
        ChargingVersionService.getPreferences(app).edit().putInt(ChargingVersionService.KEY_STYLE, style).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        return shown();
    }

    private LockScreenView shown() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The lock screen is the first added view; null means no screen is shown, as after
        // closing.
        return views.isEmpty() ? null : (LockScreenView) views.get(0);
    }

    /** centre, left and right stage: 0 idle, 1 active, 2 completed */
    private static String stages(LockScreenView v) {
        RecommendAdapter.ChargingHolder h = v.adapter.getChargingHolder();
        // Concatenates each view's look: for example "210" is centre completed, left active, right
        // idle.
        return "" + h.chargingView.look + h.leftView.look + h.rightView.look;
    }

    @Test
    public void powerConnectedShowsBatteryStagesAndTime() {
        battery(85, false, 1);
        LockScreenView v = connect(0);
        assertEquals("85%", ((TextView) v.findViewById(R.id.percent_text)).getText().toString());
        assertEquals("210", stages(v)); // the opening state, with no further report
        BubblesView bubbles = v.findViewById(R.id.bubbles_view);
        assertTrue(bubbles.started);
        // Stopping the bubbles by hand and then reporting 99 % shows that a report mapping to the
        // same stages as 85 % does not restart them.
        bubbles.stop();
        battery(99, false, 1);
        assertFalse(bubbles.started); // the same state again changes nothing
        // Trace: 79 % gives centre active only, 100 % not full completes centre and left, full
        // completes all three, and unplugging idles every stage.
        battery(79, false, 1);
        assertEquals("100", stages(v));
        battery(100, false, 1);
        assertEquals("221", stages(v));
        battery(100, true, 1);
        assertEquals("222", stages(v));
        battery(100, true, 0);
        assertEquals("000", stages(v));

        TextView title = v.findViewById(R.id.title_text);
        assertTrue(((TextView) v.findViewById(R.id.subtitle_text)).getText().length() > 0);
        // Clearing the title and sending ACTION_TIME_TICK shows that the tick refills it.
        title.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(title.getText().length() > 0);
    }

    @Test
    public void styleChoosesBackground() {
        int colour = app.getResources().getColor(R.color.lock_background);
        // Styles 0 and 1 without a wallpaper both use the lock_background colour and show bubbles;
        // finish closes each screen so the next connect opens a fresh one.
        for (int style = 0; style < 2; style++) {
            LockScreenView v = connect(style);
            assertEquals(colour, ((ColorDrawable) v.findViewById(R.id.background_view).getBackground()).getColor());
            assertEquals(View.VISIBLE, v.findViewById(R.id.bubbles_view).getVisibility());
            ChargingSession.getInstance(app).finish();
        }
        // With a wallpaper set, style 1 uses it as the background and hides the bubbles, while
        // style 2 keeps the colour, hides the bubbles and makes the battery view glow.
        Wallpaper.bitmap = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);
        LockScreenView v = connect(1);
        assertTrue(v.findViewById(R.id.background_view).getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, v.findViewById(R.id.bubbles_view).getVisibility());
        ChargingSession.getInstance(app).finish();
        v = connect(2);
        assertEquals(colour, ((ColorDrawable) v.findViewById(R.id.background_view).getBackground()).getColor());
        assertEquals(View.GONE, v.findViewById(R.id.bubbles_view).getVisibility());
        assertTrue(((BatteryView) v.findViewById(R.id.battery_view)).glowing);
    }

    /** drags the screen right by dx, then lets the slide play out */
    private void drag(LockScreenView v, int dx) {
        View slide = v.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down at (10, 10), a move by dx and an up at that point, 10 ms apart, form a single
        // horizontal drag.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        // Half a second of looper time lets the slide's posted work run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Robolectric draws no frames: the first draw ends the scroll, the next tells the listener
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        v.draw(canvas);
    }

    @Test
    public void dragPastAQuarterOfTheWidthCloses() {
        LockScreenView v = connect(0);
        // A drag 10 px short of a quarter of the width snaps back to scroll 0 and the screen
        // stays; 10 px past it removes the screen and resets the system UI flags to 0.
        int quarter = v.getWidth() / 4;
        drag(v, quarter - 10);
        assertEquals(0, v.getChildAt(0).getScrollX());
        assertSame(v, shown());
        drag(v, quarter + 10);
        assertNull(shown());
        assertEquals(0, v.getSystemUiVisibility());
    }

    @Test
    public void menuItemClosesScreenAndPopup() {
        LockScreenView v = connect(0);
        // Clicking the menu opens a popup; clicking its content closes both the popup and the lock
        // screen.
        v.findViewById(R.id.menu_button).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        assertNull(shown());
    }

    @Test
    public void pauseStopsAnimationsAndAdLoadDetachUnregisters() {
        battery(50, false, 1);
        LockScreenView v = connect(0);
        // After the report at 90 %, pause must drop the posted ad load, the left stage's animation
        // and the bubble and battery loops, and resume must bring them all back.
        battery(90, false, 1);
        // handler and adRunnable are private, so they are read by reflection to check the posted
        // ad load.
        Handler handler = ReflectionHelpers.getField(v, "handler");
        Runnable adLoad = ReflectionHelpers.getField(v, "adRunnable");
        ChargingView left = v.adapter.getChargingHolder().leftView;
        BubblesView bubbles = v.findViewById(R.id.bubbles_view);
        BatteryView battery = v.findViewById(R.id.battery_view);
        v.pause();
        assertFalse(handler.hasCallbacks(adLoad));
        assertNull(left.getAnimation());
        assertTrue(bubbles.paused && battery.paused);
        v.resume();
        assertTrue(handler.hasCallbacks(adLoad));
        assertNotNull(left.getAnimation());
        assertFalse(bubbles.paused || battery.paused);

        // After finish, no receiver remains for battery changes, time ticks or the app's Facebook
        // ad update action.
        ChargingSession.getInstance(app).finish();
        for (String action : new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_TIME_TICK,
                app.getPackageName() + ".UPDATE_FACEBOOK_AD.ACTION"}) {
            assertTrue(action, shadowOf(app).getReceiversForIntent(new Intent(action)).isEmpty());
        }
    }
}
