package com.weather.widget;

import com.baidu.location.BDLocation;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WeatherParser {
    public static String buildWeatherQueryUrl(WeatherLocation location) {
        return null;
    }

    public static String buildLocationQueryUrl(BDLocation location) {
        return null;
    }

    public static String buildPlaceSearchUrl(String name) {
        return null;
    }

    public static List<WeatherLocation> parsePlaceListJson(String text) throws JSONException {
        return new ArrayList<>();
    }

    public static WeatherLocation parsePlaceJson(String text) throws JSONException {
        return null;
    }

    public static List<WeatherLocation> parsePlacesXml(String text) throws XmlPullParserException, IOException {
        return new ArrayList<>();
    }

    public static Forecast parseWeatherXml(String text) throws XmlPullParserException, IOException {
        return null;
    }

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
