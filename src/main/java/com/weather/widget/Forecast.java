package com.weather.widget;

import java.util.ArrayList;
import java.util.List;

public class Forecast {
    private final Condition condition = new Condition();
    private final List<DayForecast> forecasts = new ArrayList<>();
    private final Astronomy astronomy = new Astronomy();
    private final Wind wind = new Wind();
    private final Units units = new Units();
    private final Atmosphere atmosphere = new Atmosphere();

    public static int[] getDayIconIds() {
        return new int[49];
    }

    public static int[] getNightIconIds() {
        return new int[49];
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

    public static class Condition {
        public String temperature;
        public String text;
        public String code;
    }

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
