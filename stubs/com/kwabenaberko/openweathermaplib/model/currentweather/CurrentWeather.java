/*
 * Stand-in for the unserved library KwabenaBerko OpenWeatherMap-Android-Library
 * (com.kwabenaberko.openweathermaplib), written from HomeFragment.loadAndShowWeather: the current
 * weather of one city, parsed from the JSON reply of OpenWeatherMap's current-weather API
 * (/data/2.5/weather), with just the values HomeFragment reads: coord.lat/lon,
 * weather[].description, main.temp_max, wind.speed, name and sys.country.
 */
package com.kwabenaberko.openweathermaplib.model.currentweather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CurrentWeather {

    public static class Coord {
        private final double lat;
        private final double lon;

        Coord(JSONObject json) throws JSONException {
            lat = json.getDouble("lat");
            lon = json.getDouble("lon");
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }

    public static class Weather {
        private final String description;

        Weather(JSONObject json) throws JSONException {
            description = json.getString("description");
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Main {
        private final double tempMax;

        Main(JSONObject json) throws JSONException {
            tempMax = json.getDouble("temp_max");
        }

        public double getTempMax() {
            return tempMax;
        }
    }

    public static class Wind {
        private final double speed;

        Wind(JSONObject json) throws JSONException {
            speed = json.getDouble("speed");
        }

        public double getSpeed() {
            return speed;
        }
    }

    public static class Sys {
        private final String country;

        Sys(JSONObject json) throws JSONException {
            country = json.getString("country");
        }

        public String getCountry() {
            return country;
        }
    }

    private final Coord coord;
    private final List<Weather> weather = new ArrayList<>();
    private final Main main;
    private final Wind wind;
    private final String name;
    private final Sys sys;

    /** Parses the API's reply body; a missing field throws. */
    public CurrentWeather(JSONObject json) throws JSONException {
        coord = new Coord(json.getJSONObject("coord"));
        JSONArray weatherArray = json.getJSONArray("weather");
        for (int i = 0; i < weatherArray.length(); i++) {
            weather.add(new Weather(weatherArray.getJSONObject(i)));
        }
        main = new Main(json.getJSONObject("main"));
        wind = new Wind(json.getJSONObject("wind"));
        name = json.getString("name");
        sys = new Sys(json.getJSONObject("sys"));
    }

    public Coord getCoord() {
        return coord;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public String getName() {
        return name;
    }

    public Sys getSys() {
        return sys;
    }
}
