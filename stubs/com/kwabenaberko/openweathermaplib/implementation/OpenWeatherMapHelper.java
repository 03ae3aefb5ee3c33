/*
 * Stand-in for the unserved library KwabenaBerko OpenWeatherMap-Android-Library
 * (com.kwabenaberko.openweathermaplib), written from HomeFragment.loadAndShowWeather: a client of
 * OpenWeatherMap's current-weather API. getCurrentWeatherByCityName makes a plain HTTP GET of
 * http://api.openweathermap.org/data/2.5/weather?q=<city>&units=<units>&appid=<key> on a
 * background thread and answers the callback on the main thread: onSuccess with the parsed reply,
 * or onFailure for a network error, an HTTP error status (such as the API's 404 for an unknown
 * city) or a reply that does not parse.
 */
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OpenWeatherMapHelper {

    private static final String CURRENT_WEATHER_URL = "http://api.openweathermap.org/data/2.5/weather";

    private final String apiKey;
    private String units;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OpenWeatherMapHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    /** "metric", "imperial" or "standard", as the API takes them; unset leaves the API's default. */
    public void setUnits(String units) {
        this.units = units;
    }

    public void getCurrentWeatherByCityName(String cityName, CurrentWeatherCallback callback) {
        new Thread(() -> {
            try {
                String body = get(CURRENT_WEATHER_URL
                        + "?q=" + URLEncoder.encode(cityName, "UTF-8")
                        + (units != null ? "&units=" + URLEncoder.encode(units, "UTF-8") : "")
                        + "&appid=" + URLEncoder.encode(apiKey, "UTF-8"));
                CurrentWeather currentWeather = new CurrentWeather(new JSONObject(body));
                mainHandler.post(() -> callback.onSuccess(currentWeather));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onFailure(e));
            }
        }, "OpenWeatherMapHelper").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                InputStream error = connection.getErrorStream();
                String body = error != null ? read(error) : "";
                throw new IOException("HTTP " + code + ": " + errorMessage(body));
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** The API's error replies are {"cod":..,"message":..}; anything else is given as it is. */
    private static String errorMessage(String body) {
        try {
            return new JSONObject(body).getString("message");
        } catch (Exception notJson) {
            return body;
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
