/*
 * Runs WeatherTask against WeatherServer on loopback and passes what it fetches to WeatherParser's
 * URL builders and parsers. The test class is itself the task's listener. fetch clears got, starts
 * a task with id 7, then either cancels it or waits for it. It then idles the main looper so that
 * any callback posted there has written got before fetch reads it. setUp hands the application to
 * init and starts the server at the port of weather_base_url, and tearDown stops the server after
 * every test.
 */
package com.weather.widget;

import static com.weather.widget.WeatherParser.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest implements WeatherTask.TaskListener {
    /**
     * The last callback's outcome: the fetched text, null when nothing came (or a different task
     * id answered), or the exception passed to onError.
     */
    private Object got;

    public void onTaskComplete(String text, int id) {
        // Only the id that fetch gives its task keeps the text, so a reply tagged with any other
        // id reads back as "null".
        got = id == 7 ? text : null;
    }

    public void onError(Exception e) {
        got = e;
    }

    @Before
    public void setUp() throws Exception {
        init(getApplication());
        // start returns at once if a server is already running, so setUp never binds the port
        // twice.
        WeatherServer.start(getApplication().getString(R.string.weather_base_url));
    }

    @After
    public void tearDown() {
        // stop does nothing once the server is null, so this also works after a test has stopped
        // the server itself.
        WeatherServer.stop();
    }

    /**
     * Returns String.valueOf(got), so a missing result comes back as the text "null" rather than a
     * null reference.
     */
    private String fetch(String url, boolean cancel) throws Exception {
        got = null;
        WeatherTask task = new WeatherTask();
        task.setTaskId(7);
        task.setListener(this);
        task.execute(new String[]{url});
        if (cancel) {
            task.cancel(true);
            // A cancelled task is not waited on with get; the fixed 200 ms sleep only gives it
            // time to post a callback if it were going to.
            Thread.sleep(200);
        } else {
            // Waits at most 5 seconds for the background fetch.
            task.get(5, TimeUnit.SECONDS);
        }
        // Runs the callbacks posted to the main looper, so onTaskComplete or onError has run
        // before got is read.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(got);
    }

    /**
     * For example, woeid 615702, name Paris and country France give "615702 Paris,France".
     */
    private static String s(WeatherLocation p) {
        return p.getWoeid() + " " + p.getName() + "," + p.getCountry();
    }

    @Test
    public void searchListsMatchingPlaces() throws Exception {
        // The server lowercases both the query and each name, so "pAr" matches Paris and Parma,
        // listed in the order of its data file.
        List<WeatherLocation> places = parsePlacesXml(fetch(buildPlaceSearchUrl("pAr"), false));
        assertEquals("2 615702 Paris,France 713429 Parma,Italy",
                places.size() + " " + s(places.get(0)) + " " + s(places.get(1)));
        assertEquals(1, parsePlacesXml(fetch(buildPlaceSearchUrl("new y"), false)).size());
    }

    @Test
    public void locationQueryServesListAndSinglePlace() throws Exception {
        BDLocation here = new BDLocation();
        here.setLatitude(40.7);
        here.setLongitude(-73.9);
        // The /place reply lists the three nearest places, nearest first, so entry 0 is the place
        // nearest 40.7, -73.9.
        String text = fetch(buildLocationQueryUrl(here), false);
        assertEquals("2459115 New York,United States", s(parsePlaceListJson(text).get(0)));
        // The single-place parser reads the same JSON text and is expected to give the same first
        // place.
        assertEquals("2459115 New York,United States", s(parsePlaceJson(text)));
    }

    @Test
    public void forecastHoldsEveryShownField() throws Exception {
        WeatherLocation paris = parsePlacesXml(fetch(buildPlaceSearchUrl("paris"), false)).get(0);
        Forecast f = parseWeatherXml(fetch(buildWeatherQueryUrl(paris), false));
        Forecast.DayForecast last = f.getForecasts().get(4);
        // The day names are generated from today's date, so only their length is checked: "5 3"
        // means five days, the last with a three-letter name such as "Fri". 32/72/55 is that day's
        // code, high and low, and "km/h" is the unit the server always sends.
        assertEquals("64 Partly Cloudy 30 5 3 32/72/55 5:48 am 9:56 pm 14 km/h 230 10000 68",
                f.getCondition().temperature + " " + f.getCondition().text + " " + f.getCondition().code
                        + " " + f.getForecasts().size() + " " + last.day.length() + " " + last.code + "/" + last.high + "/" + last.low
                        + " " + f.getAstronomy().sunrise + " " + f.getAstronomy().sunset
                        + " " + f.getWind().speed + " " + f.getUnits().speed + " " + f.getWind().direction
                        + " " + f.getAtmosphere().visibility + " " + f.getAtmosphere().humidity);
        // Every index from 0 to 48 must have a nonzero resource in both the day and the night
        // tables.
        for (int i = 0; i < 49; i++) {
            assertTrue(Forecast.getDayIconIds()[i] != 0 && Forecast.getNightIconIds()[i] != 0);
        }
    }

    @Test
    public void taskReportsErrorsButNothingAfterCancel() throws Exception {
        // A task cancelled right after execute must not call back at all, so got stays null.
        fetch(buildPlaceSearchUrl("paris"), true);
        assertNull(got);
        WeatherServer.stop();
        // With the server stopped the connection fails, and the failure must arrive through
        // onError.
        fetch(buildPlaceSearchUrl("paris"), false);
        assertTrue(got instanceof Exception);
    }
}
