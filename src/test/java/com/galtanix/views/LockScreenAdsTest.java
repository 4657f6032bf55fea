/*
 * Checks which ad the lock screen's ad slot shows and what a click on it does. Offers come as JSON
 * in MobiOfferService's preferences, ads come from the temporary file that the standin.ads
 * property names, and the bat source needs its ChargingVersionService preferences set. open builds
 * and resumes a screen, then adOf runs the delayed load and returns the ad's container. setUp
 * clears the FacebookAdManager and ChargingSession singletons, and tearDown clears the property.
 */
package com.galtanix.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.charginscreen.R;
import com.galtanix.model.MobiOfferService;
import com.galtanix.session.ChargingSession;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenAdsTest {
    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // the singletons outlive each test's application
        ReflectionHelpers.setStaticField(FacebookAdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ChargingSession.class, "instance", null);
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.ads");
    }

    private void ads(String json) throws Exception {
        File file = File.createTempFile("ads", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("standin.ads", file.getPath());
    }

    private void offers(String json) {
        // commit stores the offers synchronously, before the screen reads them.
        ctx.getSharedPreferences(MobiOfferService.PREFERENCES, 0).edit().putString(MobiOfferService.KEY_OFFERS, json).commit();
    }

    private View open() {
        LockScreenView v = new LockScreenView(ctx);
        v.resume();
        return adOf(v);
    }

    /** Runs the resumed screen's 200 ms ad load, lays it out; returns its ad view or null. */
    private static View adOf(LockScreenView v) {
        // Advancing 200 ms fires the delayed ad load, then idle runs whatever that load posted.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // A 480 × 800 layout gives the ad views real sizes.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        View title = v.findViewById(R.id.ad_title);
        // The ad view is the parent of ad_title; no title means no ad was shown.
        return title == null ? null : (View) title.getParent();
    }

    private static String title(View ad) {
        return ((TextView) ad.findViewById(R.id.ad_title)).getText().toString();
    }

    private static int fromRes(ImageView view) {
        // Robolectric reports the resource id a drawable was created from, or -1 when it was not
        // built from a resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String clickOpens(View ad) {
        ad.performClick();
        // The URL opened by the click is the data of the next started activity.
        return shadowOf(ctx).getNextStartedActivity().getDataString();
    }

    @Test
    public void offerShowsInItsViewWithIconAndClickOpensIt() throws Exception {
        // A file: URI to a PNG in the source tree, resolved from the working directory.
        String icon = new File("src/main/res/mipmap-xhdpi/left_charging_icon.png").toURI().toString();
        offers("[{\"title\":\"Mobi\",\"icon\":\"" + icon + "\",\"url\":\"http://mobi/\"}]");
        View ad = open();
        assertEquals(MobiAdRecommendView.class, ad.getClass());
        assertEquals("Mobi", title(ad));
        ImageView iconView = ad.findViewById(R.id.ad_icon);
        // Polls up to 200 × 20 ms, 4 s, while the icon is still the placeholder resource; -1
        // afterwards means the loaded image replaced it.
        for (int i = 0; i < 200 && fromRes(iconView) == R.mipmap.ad_icon_placeholder; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-1, fromRes(iconView));
        assertEquals("http://mobi/", clickOpens(ad));

        // An offer with a facebook_id shows in a FacebookAdRecommendView, still with its own title
        // and URL.
        offers("[{\"title\":\"Kk\",\"facebook_id\":\"1\",\"url\":\"http://kk/\"}]");
        ad = open();
        assertTrue(ad instanceof FacebookAdRecommendView);
        assertEquals("Kk", title(ad));
        assertEquals("http://kk/", clickOpens(ad));
    }

    @Test
    public void malformedOffersShowNone() {
        offers("[{\"title\"");
        // Truncated JSON yields no ad view rather than an exception.
        assertNull(open());
    }

    @Test
    public void facebookAdShowsOnUpdateBroadcastThenDirectly() throws Exception {
        ads("{\"facebook\":[{\"title\":\"F1\"},{\"title\":\"F2\",\"url\":\"http://f2/\"}]}");
        // Each newly opened screen shows the next Facebook ad: F1 first, then F2.
        assertEquals("F1", title(open()));
        View ad = open();
        assertEquals("F2", title(ad));
        assertEquals("http://f2/", clickOpens(ad));
    }

    @Test
    public void batAdShowsAndClickClosesScreen() throws Exception {
        ChargingVersionService.getPreferences(ctx).edit().putString(ChargingVersionService.KEY_BAT_PID, "7")
                .putBoolean(ChargingVersionService.KEY_USE_BAT_SDK, true).commit();
        ads("{\"batmobi\":[{\"title\":\"Bat\",\"url\":\"http://bat/\"}]}");
        // start shows the screen through the window manager, so the screen is read from there; the
        // bat ad's click closes it.
        ChargingSession.getInstance(ctx).start();
        ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        View ad = adOf((LockScreenView) wm.getViews().get(0));
        assertEquals("Bat", title(ad));
        ad.performClick();
        assertTrue(wm.getViews().isEmpty());
    }

    @Test
    public void shouldShowKkAdRules() {
        ChargingVersionService.getPreferences(ctx).edit().putString(ChargingVersionService.KEY_KK_BAT_ADV_COUNTRY, "US_IN").commit();
        // Trace with the list "US_IN": country IN shows the ad at a count of 1 but not at
        // Integer.MAX_VALUE or 0, while BR is outside the list and shows it even at 0.
        country("IN");
        times(1);
        assertTrue(LockScreenView.shouldShowKkAd(ctx));
        times(Integer.MAX_VALUE);
        assertFalse(LockScreenView.shouldShowKkAd(ctx));
        times(0);
        assertFalse(LockScreenView.shouldShowKkAd(ctx));
        country("BR");
        assertTrue(LockScreenView.shouldShowKkAd(ctx));
        // With no stored country, the SIM's "in" counts as IN, so the count of 0 hides the ad.
        country("");
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        assertFalse(LockScreenView.shouldShowKkAd(ctx));
    }

    private void country(String code) {
        ctx.getSharedPreferences(MobiOfferService.PREFERENCES, 0).edit().putString(MobiOfferService.KEY_COUNTRY, code).commit();
    }

    private void times(int n) {
        ChargingVersionService.getPreferences(ctx).edit().putInt(ChargingVersionService.KEY_KK_BAT_AD_TIMES, n).commit();
    }

    @Test
    public void simCountryFallsBackToLocale() {
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        // A non-empty SIM country is returned as is; an empty one falls back to the default
        // locale's country in lower case, so GERMANY gives "de".
        assertEquals("fr", LockScreenView.getSimCountry(ctx));
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimCountryIso("");
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("de", LockScreenView.getSimCountry(ctx));
        } finally {
            // The default locale is JVM-wide state, so it is restored for later tests.
            Locale.setDefault(old);
        }
    }
}
