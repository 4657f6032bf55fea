/*
 * Drives WidgetWeatherActivity end to end through Robolectric: each test builds it with an
 * ActivityController, then acts through clicks, key events, typed text and a connectivity
 * broadcast. The fetches finish off the main thread, so tests wait with await, which sleeps
 * briefly and idles the main looper until a condition holds. Results are read back from views,
 * drawable shadows, the shadow canvas, toasts and the shared preferences that the activity writes.
 * fix moves the last known gps location between cities, so a test can tell a fetch by position
 * from a reload of the saved city. The server is started in setup, and start is a no-op if it is
 * already running.
 */
package com.weather.widget;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.weather.widget.WidgetWeatherActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.graphics.*;
import android.location.*;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.weather.widget.WeatherParser.WeatherLocation;
import com.weather.widget.util.TimeUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.net.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import standin.WeatherServer;

/** The weather screen, the service stand-in on loopback, the device in Paris. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class WeatherScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * fix writes the "gps" last known location here. Tests move it to Tokyo, or clear it to null,
     * to change what locating finds.
     */
    private final ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
    /**
     * The same preferences that getTimestamp, loadLocation and loadForecast read, and that tests
     * seed "time_stamp" into.
     */
    private final SharedPreferences prefs = getPreferences(app);
    private ActivityController<WidgetWeatherActivity> controller;
    private WidgetWeatherActivity activity;
    private WeatherListener listener;
    /**
     * Kept so the server can be restarted on the same port, and so the silent socket can bind that
     * port.
     */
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

    /** Idles the main looper up to 15 s, until done. */
    private void await(BooleanSupplier done) {
        // 600 rounds of 25,000,000 ns (25 ms) make the 15 seconds. The condition is checked before
        // any idling, so one that is already true returns without running the looper.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(25000000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the time limit.
        assertTrue(done.getAsBoolean());
    }

    private void settle() {
        // A fixed 500 ms of idling, used where a test checks that something did not happen.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    private void loaded() {
        await(() -> text(R.id.o).length() > 0 && !shown(R.id.R));
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private <T extends View> T child(int id, int index) {
        // Unchecked cast: a child of the wrong type surfaces as a ClassCastException at the
        // caller's assignment.
        return (T) ((ViewGroup) find(id)).getChildAt(index);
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

    private int icon(ImageView view) {
        // Robolectric's record of the resource the drawable was loaded from, which can be compared
        // with the Forecast icon tables.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstOpenShowsAndSavesForecast() {
        open();
        loaded();
        assertEquals("Paris", text(R.id.n));
        assertEquals("64°F", text(R.id.o));
        assertEquals("Partly Cloudy", text(R.id.q));
        int[] icons = Forecast.getDayIconIds();
        // 30 is the condition code that the Paris forecast carries, per the parser test.
        assertEquals(icons[30], icon(find(R.id.k)));
        // The first day column is labelled with today's short day name, because the server names
        // days starting from today.
        assertEquals(TimeUtil.format("EEE", TimeUtil.now()), ((TextView) child(R.id.v, 0)).getText());
        assertEquals(icons[34], icon(child(R.id.t, 3)));
        // In the order shown: sunset, sunrise, wind speed, wind direction, visibility and
        // humidity, the parser test's values with units appended.
        String[] details = {"9:56 pm", "5:48 am", "14 km/h", "230°", "10000 m", "68%"};
        for (int i = 0; i < details.length; i++) {
            assertEquals(details[i], ((TextView) child(R.id.u, i)).getText());
        }
        // Drawing onto a real 500×300 bitmap lets the shadow canvas record each text draw in
        // order, so single draw events can be checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888));
        find(R.id.j).draw(canvas);
        ShadowLegacyCanvas chart = Shadow.extract(canvas);
        assertEquals("66°F", chart.getDrawnTextEvent(0).text);
        assertEquals("55°F", chart.getDrawnTextEvent(9).text);
        // The expected text is rebuilt from the saved timestamp rather than the clock, so it
        // matches however long the load took.
        assertEquals(" Updated in " + TimeUtil.format("HH:mm a", getTimestamp(prefs)), text(R.id.p));
        assertEquals("Paris", loadLocation(prefs).getName());
        assertTrue(loadForecast(prefs).startsWith("<forecast>"));
    }

    /** Whole hours: 2 h 59 min keeps the saved forecast, 3 h refetches the saved city. */
    @Test
    public void reopenRefetchesAfterThreeWholeHours() {
        open();
        loaded();
        controller.destroy();
        // The fix moves to Tokyo, so showing Paris afterwards proves the saved city was used and
        // no locating was done.
        fix(35.69, 139.69);
        // 179 minutes, 2 h 59 min ago, is still inside the limit, so the timestamp must come back
        // unchanged.
        long kept = TimeUtil.now() - 179 * 60000L;
        prefs.edit().putLong("time_stamp", kept).commit();
        open();
        loaded();
        assertEquals("Paris", text(R.id.n));
        assertEquals(kept, getTimestamp(prefs));
        controller.destroy();
        // Exactly 180 minutes old, which must trigger a new fetch.
        long old = TimeUtil.now() - 180 * 60000L;
        prefs.edit().putLong("time_stamp", old).commit();
        open();
        // A fresh save rewrites the timestamp to about now, far more than one minute past the
        // seeded value.
        await(() -> getTimestamp(prefs) > old + 60000);
        loaded();
        assertEquals("Paris", text(R.id.n));
    }

    @Test
    public void offlineNetworkBackHungQueryRetry() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // No active network at first, and the server stopped.
        shadowOf(cm).setActiveNetworkInfo(null);
        WeatherServer.stop();
        // The socket binds the server's port with a backlog of 5 but never answers, so a request
        // connects and then hangs.
        try (ServerSocket silent = new ServerSocket(URI.create(base).getPort(), 5,
                InetAddress.getLoopbackAddress())) {
            open();
            assertTrue(shown(R.id.A));
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            // After the network info changes, only this broadcast announces that a network is
            // back.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await(() -> shown(R.id.B));
            assertFalse(shown(R.id.A));
            // accept returns only if a connection is already queued, proving the hung request
            // reached the port; closing it drops that connection.
            silent.accept().close();
        }
        // The try block has closed the silent socket, so the port is free for the server again.
        WeatherServer.start(base);
        click(R.id.B);
        loaded();
        assertFalse(shown(R.id.B));
    }

    @Test
    public void refreshAndClose() throws Exception {
        open();
        loaded();
        // Timestamp 1 is 1 ms after the epoch, so the later check that it is greater than 1 proves
        // the refresh saved again.
        prefs.edit().putLong("time_stamp", 1).commit();
        click(R.id.b);
        // An animation on view c is expected while the refresh is running and none once it has
        // loaded.
        assertNotNull(find(R.id.c).getAnimation());
        loaded();
        assertNull(find(R.id.c).getAnimation());
        assertTrue(getTimestamp(prefs) > 1);
        WeatherServer.stop();
        // With the server down, the refresh must fail and end with view B shown.
        click(R.id.b);
        await(() -> shown(R.id.B));
        WeatherServer.start(base);
        click(R.id.a);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitSwitchReRendersOnlyWhenChanged() {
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
        // 64°F gives (64 − 32) × 5 / 9 = 17.8, shown as 17.
        await(() -> text(R.id.o).equals("17°C"));
    }

    @Test
    public void citySearch() {
        open();
        loaded();
        click(R.id.s);
        click(R.id.G);
        EditText field = find(R.id.M);
        ListAdapter rows = ((ListView) find(R.id.L)).getAdapter();
        // A single letter alone brings no rows, even after 500 ms.
        field.setText("o");
        settle();
        assertEquals(0, rows.getCount());
        // The search action sends the one-letter query, and two rows come back.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows.getCount() == 2);
        // Three letters update the list without the search action.
        field.setText("Tok");
        await(() -> rows.getCount() == 1);
        TextView row = rows.getView(0, null, find(R.id.L)).findViewById(R.id.K);
        assertEquals("Tokyo,Japan", row.getText());
        row.performClick();
        assertFalse(shown(R.id.y) || shown(R.id.x));
        await(() -> text(R.id.n).equals("Tokyo") && text(R.id.o).equals("75°F"));

        click(R.id.s);
        click(R.id.G);
        field.setText("Be");
        await(() -> rows.getCount() == 2);
        // A reply cut off mid-XML, fed in with task id 104, must replace the rows with one row
        // whose name is the parse error's message.
        activity.panel.onTaskComplete("<places><place", 104);
        assertEquals(1, rows.getCount());
        assertTrue(((WeatherLocation) rows.getItem(0)).getName().startsWith("Unexpected EOF"));
        click(R.id.I);
        assertEquals(0, rows.getCount());
        click(R.id.H);
        assertFalse(shown(R.id.y));
    }

    @Test
    public void locateMe() {
        open();
        loaded();
        click(R.id.s);
        click(R.id.F);
        // Without permissions, a press only asks for them: no animation starts and no toast
        // appears.
        settle();
        String[] asked = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(find(R.id.D).getAnimation());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).grantPermissions(asked);
        fix(35.69, 139.69);
        click(R.id.F);
        assertNotNull(find(R.id.D).getAnimation());
        await(() -> text(R.id.E).equals("Tokyo") && text(R.id.o).equals("75°F"));
        assertNull(find(R.id.D).getAnimation());

        // With no last known fix, locating must give up, stop the animation and show the time-out
        // toast.
        gps.setLastKnownLocation("gps", null);
        click(R.id.F);
        await(() -> find(R.id.D).getAnimation() == null);
        assertEquals("Locating timed out, please search for your city",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesSearchSettingsScreen() {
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

    /**
     * Both the down and the up event are sent, as a real key press delivers them.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void locationFailureAsksForCity() {
        // Location is disabled, so opening finds no place and must ask for a city instead of
        // loading.
        gps.setLocationEnabled(false);
        open();
        await(() -> shown(R.id.x));
        assertFalse(shown(R.id.R));
        assertEquals("Location not found, please choose your city", text(R.id.T));
    }

    @Test
    public void staticHelpersAndListeners() {
        WeatherLocation place = new WeatherLocation();
        WeatherLocation[] told = {place};
        // told starts with a non-null place, so finding null afterwards proves the listener was
        // called with null.
        listener = location -> told[0] = location;
        addListener(listener);
        gps.setLocationEnabled(false);
        open();
        controller.destroy();
        assertNull(told[0]);

        // Both fit (F − 32) × 5 / 9 truncated toward zero: 98 gives 36.7, shown as 36, and 0 gives
        // −17.8, shown as −17.
        assertEquals("36", toCelsius("98"));
        assertEquals("-17", toCelsius("0"));
        place.setWoeid("615702");
        saveLocation(place, prefs.edit());
        // A place saved with only a woeid loads back as null; once place type and match score are
        // set, it loads back.
        assertNull(loadLocation(prefs));
        place.setPlaceType(5);
        place.setMatchScore(6);
        saveLocation(place, prefs.edit());
        assertEquals(6, loadLocation(prefs).getMatchScore());
    }
}
