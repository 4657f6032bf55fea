/*
 * Builds the weather service's request URLs from a base URL read once by init, and turns the
 * service's answers into WeatherLocation and Forecast objects. JSON answers are read with org.json
 * and XML answers with Android's pull parser. Place results keep the order of the answer, so index
 * 0 is the nearest place.
 */
package com.weather.widget;

import android.content.Context;
import android.util.Xml;

import com.baidu.location.BDLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the weather service's URLs and reads its answers: a place search ({@code <places>} of
 * {@code <place woeid name country/>}), the places nearest to a position (JSON
 * {@code {"places": [{"woeid", "name", "country"}]}}, nearest first) and a forecast (XML).
 */
public final class WeatherParser {
    /**
     * Null until init runs. Any URL built before then would start with "null".
     */
    private static String baseUrl;

    /**
     * Reads the service's base URL setting. Called before any URL is built.
     */
    public static void init(Context context) {
        baseUrl = context.getString(R.string.weather_base_url);
    }

    public static String buildWeatherQueryUrl(WeatherLocation location) {
        // The woeid is URL-encoded. For example, a base URL of B and a woeid of 123 give
        // "B/forecast?w=123".
        return baseUrl + "/forecast?w=" + encode(location.getWoeid());
    }

    public static String buildLocationQueryUrl(BDLocation location) {
        // The coordinates go in through Double's own text form, without encoding. For example,
        // 31.2 and 121.5 give "B/place?lat=31.2&lon=121.5".
        return baseUrl + "/place?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
    }

    public static String buildPlaceSearchUrl(String name) {
        // A name like "New York" is sent as "New+York".
        return baseUrl + "/search?q=" + encode(name);
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported, so the catch is only there to satisfy the checked
            // exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<WeatherLocation> parsePlaceListJson(String text) throws JSONException {
        // A missing "places" key throws JSONException. An empty array gives an empty list.
        JSONArray places = new JSONObject(text).getJSONArray("places");
        List<WeatherLocation> list = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            list.add(toLocation(places.getJSONObject(i)));
        }
        return list;
    }

    /**
     * The nearest place of the same answer that parsePlaceListJson reads.
     */
    public static WeatherLocation parsePlaceJson(String text) throws JSONException {
        // An empty "places" array throws JSONException, because there is no element at index 0.
        return toLocation(new JSONObject(text).getJSONArray("places").getJSONObject(0));
    }

    private static WeatherLocation toLocation(JSONObject place) throws JSONException {
        WeatherLocation location = new WeatherLocation();
        // getString throws when a key is missing, so one incomplete place makes the whole parse
        // fail. A numeric woeid is returned as its text.
        location.setWoeid(place.getString("woeid"));
        location.setName(place.getString("name"));
        location.setCountry(place.getString("country"));
        return location;
    }

    public static List<WeatherLocation> parsePlacesXml(String text) throws XmlPullParserException, IOException {
        XmlPullParser parser = parser(text);
        List<WeatherLocation> list = new ArrayList<>();
        // Every place start tag counts, however deep it is. An attribute that is missing leaves
        // that field null; the parse does not fail.
        for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("place")) {
                WeatherLocation location = new WeatherLocation();
                location.setWoeid(value(parser, "woeid"));
                location.setName(value(parser, "name"));
                location.setCountry(value(parser, "country"));
                list.add(location);
            }
        }
        return list;
    }

    /**
     * Reads {@code <forecast>} with the elements condition (temp in F, text, code), day (five,
     * each day, code, high, low), astronomy, wind, units and atmosphere, each holding its values
     * as attributes of the Forecast fields' names.
     */
    public static Forecast parseWeatherXml(String text) throws XmlPullParserException, IOException {
        XmlPullParser parser = parser(text);
        Forecast forecast = new Forecast();
        for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
            // Only start tags carry data here, so text and end tags are skipped.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Unknown tags fall through the switch. If a single-valued element appears more than
            // once, the last one wins, while each day is added to the list.
            switch (parser.getName()) {
                case "condition":
                    forecast.getCondition().temperature = value(parser, "temp");
                    forecast.getCondition().text = value(parser, "text");
                    forecast.getCondition().code = value(parser, "code");
                    break;
                case "day":
                    Forecast.DayForecast day = new Forecast.DayForecast();
                    day.day = value(parser, "day");
                    day.code = value(parser, "code");
                    day.high = value(parser, "high");
                    day.low = value(parser, "low");
                    forecast.getForecasts().add(day);
                    break;
                case "astronomy":
                    forecast.getAstronomy().sunrise = value(parser, "sunrise");
                    forecast.getAstronomy().sunset = value(parser, "sunset");
                    break;
                case "wind":
                    forecast.getWind().speed = value(parser, "speed");
                    forecast.getWind().direction = value(parser, "direction");
                    break;
                case "units":
                    forecast.getUnits().speed = value(parser, "speed");
                    break;
                case "atmosphere":
                    forecast.getAtmosphere().visibility = value(parser, "visibility");
                    forecast.getAtmosphere().humidity = value(parser, "humidity");
                    break;
            }
        }
        return forecast;
    }

    private static String value(XmlPullParser parser, String name) {
        // The null namespace reads attributes that have no namespace prefix, and a missing
        // attribute gives null.
        return parser.getAttributeValue(null, name);
    }

    private static XmlPullParser parser(String text) throws XmlPullParserException {
        // Each call gets a new parser, so parses never share state.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        return parser;
    }

    /**
     * A place from a search or position answer. The parsers here set only woeid, name and country.
     * placeType and matchScore stay 0 and displayName stays null unless a setter is called.
     */
    public static class WeatherLocation {
        private String name;
        private String woeid;
        private String country;
        private int placeType;
        private String displayName;
        private int matchScore;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWoeid() {
            return woeid;
        }

        public void setWoeid(String woeid) {
            this.woeid = woeid;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public int getPlaceType() {
            return placeType;
        }

        public void setPlaceType(int placeType) {
            this.placeType = placeType;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getMatchScore() {
            return matchScore;
        }

        public void setMatchScore(int matchScore) {
            this.matchScore = matchScore;
        }
    }
}
