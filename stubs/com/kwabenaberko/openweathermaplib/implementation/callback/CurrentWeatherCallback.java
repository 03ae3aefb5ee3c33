/*
 * Stand-in for the unserved library KwabenaBerko OpenWeatherMap-Android-Library
 * (com.kwabenaberko.openweathermaplib), written from HomeFragment.loadAndShowWeather: the callback
 * that OpenWeatherMapHelper.getCurrentWeatherByCityName answers on the main thread.
 */
package com.kwabenaberko.openweathermaplib.implementation.callback;

import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

public interface CurrentWeatherCallback {
    void onSuccess(CurrentWeather currentWeather);

    void onFailure(Throwable throwable);
}
