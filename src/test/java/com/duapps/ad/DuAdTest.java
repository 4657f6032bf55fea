/*
 * Exercises the pull ad controllers against ad lists written to a temporary JSON file named by the
 * standin.ads system property. serve writes the counts, a controller loads, and callback turns
 * each event into a string in got. Because note records "off-main" for any callback off the main
 * looper, every list assertion also checks the thread. await idles the main looper so queued
 * callbacks run, and clear removes the property so no test reads another test's file.
 */
package com.duapps.ad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.duapps.ad.entity.strategy.FacebookChannel;
import com.duapps.ad.entity.strategy.NativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DuAdTest {
    final List<String> got = new ArrayList<>();
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The last loaded ad of channel type 2, kept for the click test; ads of other types leave it
     * unchanged.
     */
    NativeAd fb;

    final DuAdDataCallback callback = new DuAdDataCallback() {
        public void onAdLoaded(NativeAd ad) {
            fb = ad.getAdChannelType() == 2 ? ad : fb;
            note("ad" + ad.getAdChannelType());
        }
        public void onAdClick() {
            note("click");
        }
        public void onAdError(AdError error) {
            note("error" + error.getErrorCode());
        }
    };

    void note(String s) {
        got.add(Looper.myLooper() == Looper.getMainLooper() ? s : "off-main");
    }

    void serve(int facebook, int du) throws Exception {
        Path f = Files.createTempFile("ads", ".json");
        f.toFile().deleteOnExit();
        // serve(1, 2) writes {"facebook":[{}],"du":[{},{}]}: only the counts matter, and each
        // entry is an empty object.
        Files.write(f, ("{\"facebook\":" + list(facebook) + ",\"du\":" + list(du) + "}").getBytes());
        System.setProperty("standin.ads", f.toString());
    }

    NativeAd fbAd() {
        return new NativeAd(new FacebookChannel(1), new com.facebook.ads.NativeAd(new JSONObject()), null);
    }

    String list(int n) {
        // Drops the leading comma: n = 3 gives ",{},{},{}", then "{},{},{}", so "[{},{},{}]"; n =
        // 0 finds no comma and yields "[]".
        return "[" + ",{}".repeat(n).replaceFirst(",", "") + "]";
    }

    void await(int n) throws Exception {
        // Polls up to 300 times 10 ms, about 3 s, until n events have arrived, idling each round
        // so posted callbacks run.
        for (int i = 0; i < 300 && got.size() < n; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more pause and idle after the target lets a surplus late callback land too, so an
        // exact list assertion catches duplicates; tests pass a larger n than they expect so the
        // full time is waited.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void clear() {
        System.clearProperty("standin.ads");
    }

    @Test
    public void pullRequestControllerCachesPerSlot() throws Exception {
        serve(1, 1);
        PullRequestController prc = PullRequestController.getInstance(ctx);
        IDuAdController c = prc.getPullController(7, 2);
        // Controllers are cached by slot id: slot 7 returns the same instance whatever the second
        // argument, while the three-argument call with false builds an uncached one.
        assertSame(c, prc.getPullController(7, 3));
        assertNotSame(c, prc.getPullController(7, 2, false));
        prc.remove(7);
        IDuAdController d = prc.getPullController(7, 2);
        assertNotSame(c, d);
        d.setDuAdDataCallback(callback);
        // After clearCache, d is no longer the cached controller; its load then reports nothing,
        // and await(1) waits the full poll to show it.
        prc.clearCache();
        assertNotSame(d, prc.getPullController(7, 2));
        d.load();
        await(1);
        assertEquals("[]", got.toString());
    }

    @Test
    public void loadRetriesUnfilledAndReportsClicks() throws Exception {
        serve(1, 9);
        PullAdController c = (PullAdController) PullRequestController.getInstance(ctx).getPullController(8, 3, false);
        c.setDuAdDataCallback(callback);
        c.load();
        // loading is already true when load returns.
        assertTrue(c.loading);
        await(4);
        // Facebook fills 1 of 3; only the 2 left are asked of the default.
        assertEquals("[ad2, ad1, ad1]", got.toString());
        assertFalse(c.loading);
        assertTrue(fb.getRealData() instanceof com.facebook.ads.NativeAd);
        View v = new View(ctx);
        fb.registerViewForInteraction(v);
        // The click on the registered view comes back through onAdClick as the fourth entry.
        v.performClick();
        await(4);
        assertEquals("click", got.get(3));
    }

    @Test
    public void onlyDefaultErrorsAreReported() throws Exception {
        serve(0, 0);
        PullAdController c = new PullAdController(ctx, 9, 2);
        c.setDuAdDataCallback(callback);
        c.load();
        await(2);
        // Facebook's error moves on to the default; only the default's error is told, once.
        assertEquals("[error1001]", got.toString());
        assertFalse(c.loading);
    }

    @Test
    public void nothingUnfilledIsDropped() throws Exception {
        // Three ads per source, so the Facebook channel's request for two is fully filled.
        serve(3, 3);
        PullAdController c = new PullAdController(ctx, 9, 2);
        c.setDuAdDataCallback(callback);
        ControllerAdListener l = new ControllerAdListener(c);
        FacebookChannel ch = new FacebookChannel(9);
        ch.load(ctx, 2, l);
        await(2);
        got.clear();
        // got is cleared and loading forced true, so the assertions isolate what the late channel
        // error does: no callback and no change to loading.
        c.loading = true;
        l.onChannelError(ch, new AdError(1, "x"));
        await(1);
        assertEquals("[]", got.toString());
        assertTrue(c.loading);
    }

    @Test
    public void mediaViewPlaysAndForwardsEvents() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final DuAdMediaView v = new DuAdMediaView(a);
        a.setContentView(v);
        v.setListener(new DuAdMediaViewListener() {
            void on(DuAdMediaView s, String e) {
                // Records "other" unless the event's source is the DuAdMediaView itself rather
                // than its inner MediaView.
                got.add(s == v ? e : "other");
            }
            public void onVolumeChange(DuAdMediaView s, float f) { on(s, "volume" + f); }
            public void onComplete(DuAdMediaView s) { on(s, "complete"); }
            public void onPlay(DuAdMediaView s) { on(s, "play"); }
            public void onPause(DuAdMediaView s) { on(s, "pause"); }
            public void onEnterFullscreen(DuAdMediaView s) { on(s, "enter"); }
            public void onExitFullscreen(DuAdMediaView s) { on(s, "exit"); }
            public void onFullscreenBackground(DuAdMediaView s) { on(s, "back"); }
            public void onFullscreenForeground(DuAdMediaView s) { on(s, "fore"); }
        });
        v.setNativeAd(fbAd());
        // The second setNativeAd, with the DuNativeAd wrapper, replaces the first: still one
        // child, and no events until autoplay.
        v.setNativeAd(new DuNativeAd(fbAd()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, v.getChildCount());
        assertEquals("[]", got.toString());
        v.setAutoPlay(true);
        ShadowLooper.idleMainLooper();
        MediaView m = (MediaView) v.getChildAt(0);
        m.setVolume(0.5f);
        m.setFullscreen(true);
        m.dispatchWindowVisibilityChanged(View.GONE);
        m.dispatchWindowVisibilityChanged(View.VISIBLE);
        m.setFullscreen(false);
        m.pause();
        m.play();
        // Advancing the looper by MediaView.CLIP_MS lets the clip end, giving the final complete
        // event.
        ShadowLooper.idleMainLooper(MediaView.CLIP_MS, TimeUnit.MILLISECONDS);
        assertEquals("[play, volume0.5, enter, back, fore, exit, pause, play, complete]", got.toString());
        // A null ad hides the view; setting an ad again shows it.
        v.setNativeAd((NativeAd) null);
        assertEquals(View.GONE, v.getVisibility());
        v.setNativeAd(fbAd());
        assertEquals(View.VISIBLE, v.getVisibility());
    }

    @Test
    public void adChoicesViewHoldsTheChild() {
        DuAdChoicesView v = new DuAdChoicesView(ctx, new DuNativeAd(fbAd()));
        assertTrue(v.getChildAt(0) instanceof AdChoicesView);
        assertEquals(View.GONE, new DuAdChoicesView(ctx, (NativeAd) null).getVisibility());
    }
}
