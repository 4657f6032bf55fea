/*
 * Holds one parsed forecast: the current condition, the daily forecasts in document order, and
 * astronomy, wind, units and atmosphere values, all as strings. It also maps each condition code
 * to a day or night icon. Every part is created along with the object, so the getters never return
 * null, and WeatherParser fills them in place.
 */
package com.weather.widget;

import java.util.ArrayList;
import java.util.List;

public class Forecast {
    /**
     * Final and created up front, so a parsed Forecast always has these objects. A value the
     * answer lacked stays null inside them.
     */
    private final Condition condition = new Condition();
    private final List<DayForecast> forecasts = new ArrayList<>();
    private final Astronomy astronomy = new Astronomy();
    private final Wind wind = new Wind();
    private final Units units = new Units();
    private final Atmosphere atmosphere = new Atmosphere();

    /**
     * Kind of weather of each condition code 0..48: t storm, s snow or sleet, r rain, f fog, dust
     * or wind, c cloud (48: not available), u sun or clear.
     */
    private static final String KINDS = "tttttsssrrrrrssssrsffffffccccccuuuurutttrsssctstc";

    /** The day icon of each condition code 0..48. */
    public static int[] getDayIconIds() {
        // The array has one entry for each character of KINDS, so the index is the condition code.
        // For example, code 26 is 'c' and gives weather_cloud, and code 32 is 'u' and gives
        // weather_sun.
        return iconIds(R.drawable.weather_sun, R.drawable.weather_cloud);
    }

    /** The night icon of each condition code 0..48: the moon for clear skies. */
    public static int[] getNightIconIds() {
        // Same table as the day icons, with the cloud and clear entries swapped. Code 26 gives
        // weather_cloud_night and code 32 gives weather_moon.
        return iconIds(R.drawable.weather_moon, R.drawable.weather_cloud_night);
    }

    /**
     * Kinds t, s, r and f get fixed icons for both day and night. Only cloud and clear depend on
     * the arguments. 'u', and any other character, falls to the default and takes the clear icon.
     */
    private static int[] iconIds(int clear, int cloud) {
        int[] ids = new int[KINDS.length()];
        for (int i = 0; i < ids.length; i++) {
            switch (KINDS.charAt(i)) {
                case 't': ids[i] = R.drawable.weather_storm; break;
                case 's': ids[i] = R.drawable.weather_snow; break;
                case 'r': ids[i] = R.drawable.weather_rain; break;
                case 'f': ids[i] = R.drawable.weather_fog; break;
                case 'c': ids[i] = cloud; break;
                default: ids[i] = clear;
            }
        }
        return ids;
    }

    public Condition getCondition() {
        return condition;
    }

    public List<DayForecast> getForecasts() {
        return forecasts;
    }

    public Astronomy getAstronomy() {
        return astronomy;
    }

    public Wind getWind() {
        return wind;
    }

    public Units getUnits() {
        return units;
    }

    public Atmosphere getAtmosphere() {
        return atmosphere;
    }

    /**
     * The code is kept as text, so it must be parsed into an int before it can index the icon
     * arrays.
     */
    public static class Condition {
        public String temperature;
        public String text;
        public String code;
    }

    /**
     * One entry for each day element of the answer, added in the order they appear.
     */
    public static class DayForecast {
        public String day;
        public String code;
        public String high;
        public String low;
    }

    public static class Astronomy {
        public String sunrise;
        public String sunset;
    }

    public static class Wind {
        public String speed;
        public String direction;
    }

    public static class Units {
        public String speed;
    }

    public static class Atmosphere {
        public String visibility;
        public String humidity;
    }
}
