package com.weather.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.WeatherServer;

/** Each answer of the weather service, fetched by WeatherTask and read by WeatherParser. */
@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        WeatherParser.init(RuntimeEnvironment.getApplication());
        WeatherServer.start(RuntimeEnvironment.getApplication().getString(R.string.weather_base_url));
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
    }

    private WeatherTask run(String url, boolean cancel) throws Exception {
        WeatherTask task = new WeatherTask();
        task.setTaskId(7);
        task.setListener(new WeatherTask.TaskListener() {
            public void onTaskComplete(String text, int id) {
                got[0] = id == 7 ? text : null;
            }

            public void onError(Exception e) {
                got[0] = e;
            }
        });
        task.execute(new String[]{url});
        if (cancel) {
            task.cancel(true);
        } else {
            task.get(5, TimeUnit.SECONDS);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    private String fetch(String url) throws Exception {
        run(url, false);
        return (String) got[0];
    }

    @Test
    public void searchListsMatchingPlaces() throws Exception {
        List<WeatherParser.WeatherLocation> places =
                WeatherParser.parsePlacesXml(fetch(WeatherParser.buildPlaceSearchUrl("par")));
        assertEquals(2, places.size());
        assertEquals("Paris,France", places.get(0).getName() + "," + places.get(0).getCountry());
        assertEquals("Parma", places.get(1).getName());
        assertNotNull(places.get(1).getWoeid());
        assertTrue(WeatherParser.parsePlacesXml(fetch(WeatherParser.buildPlaceSearchUrl("new y"))).size() == 1);
    }

    @Test
    public void locationQueryServesListAndSinglePlace() throws Exception {
        BDLocation here = new BDLocation();
        here.setLatitude(40.7);
        here.setLongitude(-73.9);
        String text = fetch(WeatherParser.buildLocationQueryUrl(here));
        WeatherParser.WeatherLocation first = WeatherParser.parsePlaceListJson(text).get(0);
        assertEquals("New York", first.getName());
        assertEquals("United States", first.getCountry());
        assertEquals(first.getWoeid(), WeatherParser.parsePlaceJson(text).getWoeid());
    }

    @Test
    public void forecastHoldsEveryShownField() throws Exception {
        WeatherParser.WeatherLocation paris = new WeatherParser.WeatherLocation();
        paris.setWoeid("615702");
        Forecast forecast = WeatherParser.parseWeatherXml(fetch(WeatherParser.buildWeatherQueryUrl(paris)));
        assertEquals("64", forecast.getCondition().temperature);
        assertEquals("Partly Cloudy", forecast.getCondition().text);
        assertEquals("30", forecast.getCondition().code);
        assertEquals(5, forecast.getForecasts().size());
        Forecast.DayForecast last = forecast.getForecasts().get(4);
        assertEquals(3, last.day.length());
        assertEquals("32/72/55", last.code + "/" + last.high + "/" + last.low);
        assertEquals("5:48 am 9:56 pm", forecast.getAstronomy().sunrise + " " + forecast.getAstronomy().sunset);
        assertEquals("14 km/h 230", forecast.getWind().speed + " " + forecast.getUnits().speed + " " + forecast.getWind().direction);
        assertEquals("10000 68", forecast.getAtmosphere().visibility + " " + forecast.getAtmosphere().humidity);
        for (int i = 0; i < 49; i++) {
            assertNotEquals(0, Forecast.getDayIconIds()[i]);
            assertNotEquals(0, Forecast.getNightIconIds()[i]);
        }
    }

    @Test
    public void taskReportsErrorsAndNothingAfterCancel() throws Exception {
        run(WeatherParser.buildWeatherQueryUrl(new WeatherParser.WeatherLocation() {{ setWoeid("1"); }}), false);
        assertTrue(got[0] instanceof Exception);
        got[0] = null;
        assertTrue(run(WeatherParser.buildPlaceSearchUrl("paris"), true).isCancelled());
        assertNull(got[0]);
    }
}
