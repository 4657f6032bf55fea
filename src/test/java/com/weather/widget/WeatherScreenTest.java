package com.weather.widget;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weather.widget.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager gps =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private final SharedPreferences prefs = WidgetWeatherActivity.getPreferences(app);
    private ActivityController<WidgetWeatherActivity> controller;
    private WidgetWeatherActivity activity;
    private WidgetWeatherActivity.WeatherListener listener;
    private String base;

    @Before
    public void server() throws Exception {
        base = app.getString(R.string.weather_base_url);
        WeatherServer.start(base);
        fix(48.857, 2.352);
    }

    private void fix(double lat, double lon) {
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        gps.setLastKnownLocation("gps", fix);
    }

    private void open() {
        controller = Robolectric.buildActivity(WidgetWeatherActivity.class).setup();
        activity = controller.get();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void loaded() throws InterruptedException {
        await(() -> text(R.id.o).length() > 0 && !shown(R.id.R));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        return (T) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private boolean shown(int id) {
        return find(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        find(id).performClick();
    }

    private int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstOpenLocatesShowsAndSavesForecast() throws Exception {
        open();
        loaded();
        assertEquals("Paris", text(R.id.n));
        assertEquals("64\u00B0F", text(R.id.o));
        assertEquals("Partly Cloudy", text(R.id.q));
        int[] icons = Forecast.getDayIconIds();
        assertEquals(icons[30], resId(find(R.id.k)));
        assertEquals(TimeUtil.format("EEE", TimeUtil.now()),
                ((TextView) ((LinearLayout) find(R.id.v)).getChildAt(0)).getText());
        assertEquals(icons[34], resId((ImageView) ((LinearLayout) find(R.id.t)).getChildAt(3)));
        String[] details = {"9:56 pm", "5:48 am", "14 km/h", "230\u00B0", "10000 m", "68%"};
        for (int i = 0; i < details.length; i++) {
            assertEquals(details[i], ((TextView) ((LinearLayout) find(R.id.u)).getChildAt(i)).getText());
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888));
        find(R.id.j).draw(canvas);
        ShadowLegacyCanvas chart = Shadow.extract(canvas);
        assertEquals(10, chart.getTextHistoryCount());
        assertEquals("66\u00B0F", chart.getDrawnTextEvent(0).text);
        assertEquals("55\u00B0F", chart.getDrawnTextEvent(9).text);
        long saved = WidgetWeatherActivity.getTimestamp(prefs);
        assertEquals(" Updated in " + TimeUtil.format("HH:mm a", saved), text(R.id.p));
        assertEquals("Paris", WidgetWeatherActivity.loadLocation(prefs).getName());
        assertTrue(WidgetWeatherActivity.loadForecast(prefs).startsWith("<forecast>"));
    }

    /** Whole hours: 2 h 59 min keeps the saved forecast, 3 h fetches the saved city again. */
    @Test
    public void reopenKeepsForecastUnderThreeWholeHours() throws Exception {
        open();
        loaded();
        controller.pause().stop().destroy();
        fix(35.69, 139.69);
        long kept = TimeUtil.now() - 179 * 60000L;
        prefs.edit().putLong("time_stamp", kept).commit();
        open();
        loaded();
        settle();
        assertEquals("Paris", text(R.id.n));
        assertEquals(kept, WidgetWeatherActivity.getTimestamp(prefs));
        controller.pause().stop().destroy();
        long old = TimeUtil.now() - 180 * 60000L;
        prefs.edit().putLong("time_stamp", old).commit();
        open();
        await(() -> WidgetWeatherActivity.getTimestamp(prefs) > old + 60000);
        loaded();
        assertEquals("Paris", text(R.id.n));
    }

    @Test
    public void offlineShowsErrorAndNetworkBackReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        NetworkInfo info = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        open();
        assertTrue(shown(R.id.A));
        assertFalse(shown(R.id.w));
        network.setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        loaded();
        assertFalse(shown(R.id.A));
        assertEquals("64\u00B0F", text(R.id.o));
    }

    @Test
    public void hungPlaceQueryEndsInNoNetworkOverlayAndTapRetries() throws Exception {
        WeatherServer.stop();
        try (ServerSocket silent = new ServerSocket(URI.create(base).getPort(), 5,
                InetAddress.getLoopbackAddress())) {
            open();
            await(() -> shown(R.id.B));
            assertFalse(shown(R.id.R));
            silent.accept().close();
        }
        WeatherServer.start(base);
        click(R.id.B);
        loaded();
        assertFalse(shown(R.id.B));
    }

    @Test
    public void refreshFetchesAgainAndCloseLeaves() throws Exception {
        open();
        loaded();
        prefs.edit().putLong("time_stamp", 1).commit();
        click(R.id.b);
        assertTrue(shown(R.id.R));
        assertNotNull(find(R.id.c).getAnimation());
        loaded();
        assertNull(find(R.id.c).getAnimation());
        assertTrue(WidgetWeatherActivity.getTimestamp(prefs) > 1);
        click(R.id.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitSwitchReRendersOnlyWhenChanged() throws Exception {
        open();
        loaded();
        click(R.id.s);
        assertTrue(shown(R.id.x));
        ((TextView) find(R.id.o)).setText("unchanged");
        click(R.id.C);
        settle();
        assertFalse(shown(R.id.x));
        assertEquals("unchanged", text(R.id.o));
        click(R.id.s);
        click(R.id.N);
        click(R.id.C);
        await(() -> text(R.id.o).equals("17\u00B0C"));
    }

    @Test
    public void searchListsPlacesAndPickShowsCity() throws Exception {
        open();
        loaded();
        click(R.id.s);
        click(R.id.G);
        EditText field = find(R.id.M);
        ListAdapter rows = ((ListView) find(R.id.L)).getAdapter();
        field.setText("o");
        settle();
        assertEquals(0, rows.getCount());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows.getCount() == 2);
        field.setText("Tok");
        await(() -> rows.getCount() == 1);
        TextView row = rows.getView(0, null, find(R.id.L)).findViewById(R.id.K);
        assertEquals("Tokyo,Japan", row.getText());
        row.performClick();
        assertFalse(shown(R.id.y) || shown(R.id.x));
        await(() -> text(R.id.n).equals("Tokyo") && text(R.id.o).equals("75\u00B0F"));

        click(R.id.s);
        click(R.id.G);
        field.setText("Be");
        await(() -> rows.getCount() == 2);
        activity.panel.onTaskComplete("<places><place", 104);
        assertEquals(1, rows.getCount());
        String message = null;
        try {
            WeatherParser.parsePlacesXml("<places><place");
        } catch (Exception e) {
            message = e.getMessage();
        }
        // The parser's message ends with the name of the reader object, unlike in each parse.
        assertEquals(message.split("@")[0],
                ((WeatherParser.WeatherLocation) rows.getItem(0)).getName().split("@")[0]);
        click(R.id.I);
        assertEquals(0, rows.getCount());
        assertEquals("", field.getText().toString());
        click(R.id.H);
        assertFalse(shown(R.id.y));
    }

    @Test
    public void locateMeAsksPermissionThenFindsCityOrTimesOut() throws Exception {
        open();
        loaded();
        click(R.id.s);
        click(R.id.F);
        settle();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(find(R.id.D).getAnimation());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        fix(35.69, 139.69);
        click(R.id.F);
        assertNotNull(find(R.id.D).getAnimation());
        await(() -> text(R.id.E).equals("Tokyo") && text(R.id.o).equals("75\u00B0F"));
        assertNull(find(R.id.D).getAnimation());

        gps.setLastKnownLocation("gps", null);
        click(R.id.F);
        await(() -> find(R.id.D).getAnimation() == null);
        assertEquals("Locating timed out, please search for your city",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesSearchThenSettingsThenScreen() throws Exception {
        open();
        loaded();
        click(R.id.s);
        click(R.id.G);
        back();
        assertFalse(shown(R.id.y));
        assertTrue(shown(R.id.x));
        back();
        assertFalse(shown(R.id.x));
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void locationFailureEndsLoadingAndAsksForCity() throws Exception {
        gps.setLocationEnabled(false);
        open();
        await(() -> shown(R.id.x));
        assertFalse(shown(R.id.R));
        assertEquals("Location not found, please choose your city", text(R.id.T));
    }

    @Test
    public void staticHelpersAndListenersToldNullOnDestroy() throws Exception {
        WeatherParser.WeatherLocation place = new WeatherParser.WeatherLocation();
        WeatherParser.WeatherLocation[] told = {place};
        listener = location -> told[0] = location;
        WidgetWeatherActivity.addListener(listener);
        gps.setLocationEnabled(false);
        open();
        controller.destroy();
        assertNull(told[0]);

        assertEquals("36", WidgetWeatherActivity.toCelsius("98"));
        assertEquals("-17", WidgetWeatherActivity.toCelsius("0"));
        place.setName("Paris");
        place.setWoeid("615702");
        WidgetWeatherActivity.saveLocation(place, prefs.edit());
        assertNull(WidgetWeatherActivity.loadLocation(prefs));
        place.setPlaceType(5);
        place.setMatchScore(6);
        WidgetWeatherActivity.saveLocation(place, prefs.edit());
        assertEquals(6, WidgetWeatherActivity.loadLocation(prefs).getMatchScore());
        WidgetWeatherActivity.saveTimestamp(0, prefs.edit());
        assertEquals(0, WidgetWeatherActivity.getTimestamp(prefs));
        WidgetWeatherActivity.saveForecast("<forecast/>", prefs.edit());
        assertEquals("<forecast/>", WidgetWeatherActivity.loadForecast(prefs));
    }
}
